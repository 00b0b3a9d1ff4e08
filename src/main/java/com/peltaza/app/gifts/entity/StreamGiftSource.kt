/*
 * Lists gift sending origins, each with a backend source string and a tracking context.
 */
package com.peltaza.app.gifts.entity

enum class StreamGiftSource(val sourceForBack: String, val trackContext: String) {

    DEFAULT(trackContext = "stream", sourceForBack = "default"),
    GIFT_BAR(trackContext = "gift_bar", sourceForBack = "gift_bar"),
    /**
     * Tracks as gift_bar but sends profile, the same backend value as FINDER.
     */
    PROFILE(trackContext = "gift_bar", sourceForBack = "profile"),
    FINDER(trackContext = "profile", sourceForBack = "profile"),
    THREAD(trackContext = "messages", sourceForBack = "thread"),
    AFTER_STREAM(trackContext = "end_screen", sourceForBack = "after_stream"),
    BOOST(trackContext = "boost", sourceForBack = "boost")
}
