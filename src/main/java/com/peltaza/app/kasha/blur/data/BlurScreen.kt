/*
 * Groups the content, button variant, disclaimer and purchase Bundle for one blur screen.
 */
package com.peltaza.app.kasha.blur.data

import com.peltaza.app.kasha.data.local.Bundle

data class BlurScreen(
    val content: BlurContent,
    val bundleContent: BlurBundleContent,
    val disclaimer: BlurDisclaimer,
    val bundle: Bundle
)
