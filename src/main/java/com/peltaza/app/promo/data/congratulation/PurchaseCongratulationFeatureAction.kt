/*
 * Turns each verification-response feature it is invoked with into a congratulation list item and
 * appends it to the list given at construction, so it can serve as a plain feature-to-Unit
 * function.
 */
package com.peltaza.app.promo.data.congratulation

import com.peltaza.app.billing.core.data.response.verification.PurchaseVerificationResponse
import com.peltaza.app.common.utils.EndlessFeatures

class PurchaseCongratulationFeatureAction(
    private val listItems: ArrayList<PurchaseCongratulation.Congratulation.ListItem>
) : Function1<PurchaseVerificationResponse.Congratulation.FeatureSection.Feature, Unit> {
    override fun invoke(
        feature: PurchaseVerificationResponse.Congratulation.FeatureSection.Feature
    ) {
        // Icon and background are both looked up from the feature type; a null title becomes an
        // empty string.
        listItems += PurchaseCongratulation.Congratulation.ListItem.Feature(
            EndlessFeatures.getFeatureIcon(feature.type),
            EndlessFeatures.getFeatureBackground(feature.type),
            feature.title.orEmpty(),
            feature.countLabel,
            feature.desc,
        )
    }
}
