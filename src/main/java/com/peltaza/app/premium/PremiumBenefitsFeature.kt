/*
 * Holds one feature row for display, whose subtitle may be absent.
 */
package com.peltaza.app.premium

data class PremiumBenefitsFeature(
    val featureName: String,
    val title: String,
    val subtitle: String?
)
