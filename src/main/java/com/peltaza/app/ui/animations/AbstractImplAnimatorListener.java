package com.peltaza.app.ui.animations;

import android.animation.Animator;

/**
 * Animator listener with empty callbacks, so a subclass overrides only the ones it needs.
 */
public abstract class AbstractImplAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
