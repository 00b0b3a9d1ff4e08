/*
 * Shows one promo bundle option on a fixed white item layout. It fades in its tooltip and shifts
 * alpha between the old and current price as selection changes.
 */
package com.peltaza.app.presentation.ui.views.widgets.mixviews.v2

import android.content.Context
import com.peltaza.app.R
import com.peltaza.app.common.data.payment.offer.PromoOfferBundle

class PromoV2ItemView(context: Context, bundle: PromoOfferBundle)
    : BaseV2BundleView(context, R.layout.fragment_trial_limit_mix_item_white, bundle) {

    /**
     * Returns the result of post, so false means the reveal was never queued to run.
     */
    fun animateShowTooltip(): Boolean {
        // Reveal the tooltip; its margin slide starts from the listener
        return this.post {
            tvTooltipText.animate()
                .alpha(1f)
                .setListener(TooltipStartListener(this))
                .start()
        }
    }


    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            tvOldPrice.alpha = 0.8f
            tvPrice.alpha = 1f
        } else {
            tvOldPrice.alpha = 1f
            tvPrice.alpha = 0.4f
        }
    }

}
