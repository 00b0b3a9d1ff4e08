/*
 * Groups one motion screen's content with its bundle contents, disclaimers and bundles.
 */
package com.peltaza.app.kasha.motion.data

import com.peltaza.app.kasha.data.local.Bundle

data class MotionScreen(
    val content: MotionContent,
    val contentBundleList: List<MotionBundleContent>,
    val disclaimerList: List<MotionDisclaimer>,
    val bundleList: List<Bundle>
)
