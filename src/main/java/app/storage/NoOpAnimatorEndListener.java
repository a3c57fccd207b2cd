package app.storage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listener that adds nothing at animation end beyond the adapter's default.
 */
public final class NoOpAnimatorEndListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
    }
}
