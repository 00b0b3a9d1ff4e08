/*
 * Holds a gift bundle's button text, trial length in days, bottom label and pulse flag.
 */
package com.peltaza.app.kasha.upsale.gift.data

data class GiftBundleContent(
    val buttonText: String = "",
    val trialDuration: Int = 0,
    val bottomLabel: String = "",
    val pulse: Boolean = false,
)
