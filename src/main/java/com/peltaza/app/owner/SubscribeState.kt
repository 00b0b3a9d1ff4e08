package com.peltaza.app.owner

/**
 * The owner's subscription state as the server names it. The database keeps the ordinal, so new
 * values go at the end.
 */
enum class SubscribeState(val state: String) {
    NONE("none"),
    TRIAL("trial"),
    SUBSCRIBE("subscribe"),
}
