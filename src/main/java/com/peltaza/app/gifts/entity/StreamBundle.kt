/*
 * Describes one priced bundle: amount, display and numeric price, UI flags, sort order and
 * optional special offer.
 */
package com.peltaza.app.gifts.entity

data class StreamBundle(
    val key: String,
    val source: StreamBundleSource,
    val amount: Int,
    val priceStr: String,
    val price: Double,
    val title: String,
    val highlighted: Boolean,
    val specialOfferText: String?,
    val selected: Boolean,
    val order: Int,
    val specialOfferBundle: SpecialOfferBundle?
)
