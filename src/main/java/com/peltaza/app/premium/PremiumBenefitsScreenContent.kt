/*
 * Holds the screen's render state: a loading flag plus the header, benefits, promos and owned
 * features, each nullable.
 */
package com.peltaza.app.premium

import com.peltaza.app.owner.PersonalizedPromo

data class PremiumBenefitsScreenContent(
    val loading: Boolean,
    val header: PremiumBenefitsHeader?,
    val featuresBenefits: List<PremiumBenefitsFeature>?,
    val personalizedPromo: List<PersonalizedPromo>?,
    val myFeatures: List<PremiumBenefitsFeature>?
)
