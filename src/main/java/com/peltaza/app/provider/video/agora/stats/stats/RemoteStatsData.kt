package com.peltaza.app.provider.video.agora.stats.stats

/** Network quality of the call as last reported by the engine (onNetworkQuality). */
class RemoteStatsData {
    var sendQuality: String? = null
    var recvQuality: String? = null
}

/** Agora's quality codes (0 unknown .. 6 down) as words. */
fun qualityToString(quality: Int): String = when (quality) {
    1 -> "Excellent"
    2 -> "Good"
    3 -> "Poor"
    4 -> "Bad"
    5 -> "Very bad"
    6 -> "Down"
    else -> "Unknown"
}
