/*
 * Maps progress v to 2^(-15v)·sin(...)+1, an oscillation that decays toward 1. Inputs of exactly 0
 * or 1 are returned unchanged.
 */
package com.peltaza.app.ui.animations;

import android.view.animation.Interpolator;

public class NewBounceInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float v) {
        if ((v == .0F) || v == 1F) {
            return v;
        }
        float p = 0.8F;

        return (float) Math.pow(2, -15 * v) * (float) Math.sin((v - p / 4) * 4.3982296F / p) + 1;
    }
}
