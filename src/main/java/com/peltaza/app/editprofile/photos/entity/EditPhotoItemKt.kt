/*
 * Converts a possibly null EditPhotoItem into a viewer SimpleImage. A null item yields ids and
 * order of -1, an empty url, FAILED status, null progress and isPlaceholder false.
 */
@file:JvmName("EditPhotoItemKt")

package com.peltaza.app.editprofile.photos.entity

import com.peltaza.app.profile.data.photo.photoview.ImageStatus
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem

fun EditPhotoItem?.toPhotoViewItem() = PhotoViewItem.SimpleImage(
    serverId = this?.serverId ?: -1,
    id = this?.id ?: -1,
    imageUrl = this?.url ?: "",
    status = this?.status ?: ImageStatus.FAILED,
    order = this?.order ?: -1,
    uploadProgress = this?.uploadProgress,
    isPlaceholder = this?.isPlaceholder ?: false
)
