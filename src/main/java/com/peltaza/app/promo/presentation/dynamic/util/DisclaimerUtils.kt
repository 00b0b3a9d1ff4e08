/*
 * Builds the payment disclaimer text for a promo offer bundle from localized string resources,
 * picking a template by whether the bundle is a trial or has a title.
 */
package com.peltaza.app.promo.presentation.dynamic.util

import android.content.Context
import com.peltaza.app.R
import com.peltaza.app.common.data.payment.offer.PromoOfferBundle
import com.peltaza.app.ui.string

object DisclaimerUtils {
    @JvmStatic
    fun getDisclaimerTextForPromo(context: Context?, bundle: PromoOfferBundle): String? {
        // Without disclaimer data there is no text at all; a missing price or trial duration only
        // becomes an empty format argument.
        val disclaimer = bundle.disclaimer ?: return null

        val priceText = disclaimer.periodPrice ?: ""

        // Trial bundles get duration and price, titled non-trial bundles get the title, and all
        // others get the price in the same bundle template.
        return "${
            when {
                bundle.trial -> {
                    val trialDuration = disclaimer.trialDuration ?: ""
                    context?.string(
                        R.string.payment_policy_purchase_trial_bundle_disclaimer,
                        trialDuration,
                        priceText
                    )
                }
                !bundle.trial && bundle.bundleTitle != null -> {
                    val bundleTitle = bundle.bundleTitle.orEmpty()
                    context?.string(
                        R.string.payment_policy_purchase_bundle_disclaimer,
                        bundleTitle
                    )
                }
                else -> {
                    context?.string(
                        R.string.payment_policy_purchase_bundle_disclaimer,
                        priceText
                    )
                }
            }
        }"
    }
}
