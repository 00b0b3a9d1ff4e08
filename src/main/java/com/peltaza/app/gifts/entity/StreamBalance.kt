/*
 * Holds viewer and streamer coin counts, both zero by default.
 */
package com.peltaza.app.gifts.entity

data class StreamBalance(
    val viewerCoins: Long = 0,
    val streamerCoins: Int = 0,
)
