/*
 * Closed set of photo entries sharing an id and image string: a plain image with a status, a
 * blurred image, or a complete-profile image carrying a count.
 */
package com.peltaza.app.data.model.pojo.profile

import com.peltaza.app.profile.data.photo.photoview.ImageStatus

sealed class PhotoItem {
    abstract val id: Long
    abstract val imageUrl: String

    data class SimpleImage(
            override val id: Long,
            override val imageUrl: String,
            val status: ImageStatus) : PhotoItem()

    data class BlurredImage(
            override val id: Long,
            override val imageUrl: String) : PhotoItem()

    data class CompleteProfileImage(
            override val id: Long,
            override val imageUrl: String,
            val countToUnblur: Int) : PhotoItem()
}
