package app.storage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Sets the given view to GONE once the animation ends, for example after a fade-out finishes.
 */
public final class HideViewOnEndListener extends AnimatorListenerAdapter {

    public final View view;

    public HideViewOnEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.view.setVisibility(View.GONE);
        super.onAnimationEnd(animator);
    }

}
