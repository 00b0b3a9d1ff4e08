/*
 * Payload button style; mapToUi picks PRIMARY only for the exact string "primary".
 */
package com.peltaza.app.feed.entity

enum class FeedPayloadButtonStyle(value: String) {
    PRIMARY(value = "primary"),
    SECONDARY(value = "secondary"),
}
