package app.storage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End listener that only delegates to the adapter's empty default.
 */
public final class NoOpAnimatorListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
    }

}
