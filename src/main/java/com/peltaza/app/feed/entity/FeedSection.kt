/*
 * One feed section as the UI uses it; mapToUi fills every field except showTutorialFor and
 * visibleFromTutorial, which keep their defaults of null and false.
 */
package com.peltaza.app.feed.entity

data class FeedSection(
    val id: Int,
    val payload: FeedPayload? = null,
    val type: FeedSectionType,
    val items: List<FeedItem>? = null,
    val itemStyle: FeedSectionStyle? = null,
    val pagination: String? = null,
    val tutorial: FeedSectionTutorialType? = null,
    val showTutorialFor: FeedSectionTutorialType? = null,
    val visibleFromTutorial: Boolean? = false,
)
