/*
 * Sealed Parcelable hierarchy of the items shown in the photo viewer. Every variant exposes id and
 * imageUrl, and @Parcelize lets lists of them travel inside bundles and intents.
 */
package com.peltaza.app.profile.data.photo.photoview

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class PhotoViewItem : Parcelable {
    abstract val id: Long
    abstract val imageUrl: String

    @Parcelize
    data class SimpleImage(
        override val id: Long,
        override val imageUrl: String,
        val status: ImageStatus,
        val order: Int,
        var uploadProgress: Int? = null,
        val serverId: Long? = -1L,
        val from: From = From.ALBUM,
        val isPlaceholder: Boolean
    ) : PhotoViewItem()

    @Parcelize
    data class BlurredImage(override val id: Long, override val imageUrl: String) : PhotoViewItem()

    @Parcelize
    data class CompleteProfileImage(
        override val id: Long,
        override val imageUrl: String,
        val countToUnblur: Int,
    ) : PhotoViewItem()

}
