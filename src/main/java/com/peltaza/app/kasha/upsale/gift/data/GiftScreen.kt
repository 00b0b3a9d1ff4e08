/*
 * Groups what the gift screen shows: parsed gift content, bundle content, disclaimer, source
 * bundle and pager items.
 */
package com.peltaza.app.kasha.upsale.gift.data

import com.peltaza.app.kasha.data.local.Bundle

data class GiftScreen(
    val content: GiftContent,
    val bundleContent: GiftBundleContent,
    val disclaimer: GiftDisclaimer,
    val bundle: Bundle,
    val pagerItems: List<GiftItem>
)
