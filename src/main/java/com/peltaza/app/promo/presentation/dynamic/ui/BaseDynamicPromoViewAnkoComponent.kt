/*
 * Base Anko component for promo layouts: the default show and close animations invoke their
 * callback at once, and the destroy and appearance hooks do nothing unless overridden.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.view.View
import android.view.ViewGroup

import org.jetbrains.anko.AnkoComponent

abstract class BaseDynamicPromoViewAnkoComponent : AnkoComponent<ViewGroup> {
    open fun playShowAnimation(onAnimationFinishListener: () -> Unit) {
        onAnimationFinishListener.invoke()
    }

    open fun playCloseAnimation(function: () -> Unit) = function.invoke()
    /**
     * By default only FeatureLimitsDailyPackPromoView gets true; other subclasses must override
     * this to opt in.
     */
    open fun isNeedUseCustomShowAnimation(): Boolean = this is FeatureLimitsDailyPackPromoView
    open fun onDestroy() {

    }

    open fun onViewAppeared(promoView: View) {

    }
}
