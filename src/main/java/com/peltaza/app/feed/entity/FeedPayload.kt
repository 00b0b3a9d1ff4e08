/*
 * Section-level title, subtitle, styling, tracking and deeplink data that mapToUi fills from a
 * response payload.
 */
package com.peltaza.app.feed.entity

data class FeedPayload(
    val title: String? = null,
    val subTitle: String? = null,
    val additional: FeedItemAdditional? = null,
    val style: FeedPayloadButtonStyle? = null,
    val track: String? = null,
    val deeplink: String? = null,
)
