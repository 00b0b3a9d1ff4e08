/*
 * Holds everything one upsale screen is built from: content, bundle button, disclaimer, bundle and
 * double-trial flag.
 */
package com.peltaza.app.kasha.upsale.data

import com.peltaza.app.kasha.data.local.Bundle

data class BaseUpsaleScreen(
    val content: UpsaleContent,
    val bundleContent: UpsaleBundleContent,
    val disclaimer: UpsaleDisclaimer,
    val bundle: Bundle,
    val showDoubleTrialButton: Boolean
)
