package com.peltaza.app.feature.streams.data

/**
 * What the host set up before going live: the welcome message that StreamerActions sends once the
 * stream exists (a blank one sends nothing), and the start mode the preparation screen passes (1).
 */
class StreamStartParams(val welcomeMessage: String, val mode: Int)
