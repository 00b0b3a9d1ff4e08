/*
 * Enumerates bundle sources, each mapped by exhaustive when blocks to a tracking context and key.
 */
package com.peltaza.app.gifts.entity

enum class StreamBundleSource {

    GIFTS,
    BOOST,
    LIVE_TALK,
    LIVE_TALK_EXTEND,
    SPECIAL_OFFER;

    fun trackContext() = when(this) {
        GIFTS -> "coins_purchase"
        BOOST -> "stream_boost"
        LIVE_TALK -> "live_talks"
        LIVE_TALK_EXTEND -> "Live_talk_extend"
        // SPECIAL_OFFER shares the GIFTS context value.
        SPECIAL_OFFER -> "coins_purchase"
    }

    fun trackKey() = when(this) {
        GIFTS -> "streamCoinsPurchase"
        BOOST -> "streamBoostPurchase"
        LIVE_TALK -> "LiveStreamViewerTalksLimit"
        // Shares the GIFTS key, as does SPECIAL_OFFER.
        LIVE_TALK_EXTEND -> "streamCoinsPurchase"
        SPECIAL_OFFER -> "streamCoinsPurchase"
    }
}
