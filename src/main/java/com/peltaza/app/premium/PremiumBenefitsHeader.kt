/*
 * Holds header display data: an image URL, a name and info text.
 */
package com.peltaza.app.premium

data class PremiumBenefitsHeader(
    val imageUrl: String,
    val name: String,
    val info: String
)
