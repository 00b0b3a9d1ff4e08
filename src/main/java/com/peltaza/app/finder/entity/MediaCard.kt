package com.peltaza.app.finder.entity

import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.model.pojo.user.Image

/**
 * Both image cards take their id from image.id, so a plain card and a blurred card of one image
 * share an id.
 */
sealed class MediaCard(
    val id: Long
) {

    data class MediaImage(
        val image: Image
    ) : MediaCard(image.id)

    data class MediaImageBlurred(
        val image: Image, val countToUnblur: Int
    ) : MediaCard(image.id)

    // Videos have no id of their own, so the URL hash stands in for one
    data class MediaVideo(
        val story: UserCard.FinderStory
    ) : MediaCard(story.videoUrl.hashCode().toLong())
}
