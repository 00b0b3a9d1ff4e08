/*
 * Groups the parsed content with the bundle, bundle-content and disclaimer lists for one screen.
 */
package com.peltaza.app.kasha.dhorizontal.data

import com.peltaza.app.kasha.data.local.Bundle

data class DHScreen(
    val content: DHContent,
    val bundleContentList: List<DHBundleContent>,
    val disclaimerList: List<DHDisclaimer>,
    val bundleList: List<Bundle>
)
