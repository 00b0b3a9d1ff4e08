/*
 * Converts between photo view items, Instagram images and stored photo entities.
 */
package com.peltaza.app.profile.data.photo.photoview

import com.peltaza.app.instagram.InstagramImage
import com.peltaza.app.profile.data.photo.PhotoEntity

/**
 * Copies imageUrl into all three URLs; the photo is not blurred.
 */
fun PhotoViewItem.SimpleImage.toEntity(userId: Long): PhotoEntity = PhotoEntity(
    photoId = this.id,
    ownerId = userId,
    blurred = false,
    status = this.status,
    small = this.imageUrl,
    big = this.imageUrl,
    original = this.imageUrl,
    order = this.order,
    isPlaceholder = this.isPlaceholder
)

/**
 * Numbering comes from each image's index: index 0 gives id 1, order 0 and serverId 0. Every
 * result starts in PROGRESS and is not a placeholder.
 */
fun List<InstagramImage>.toSimpleImages() =
    this.map {
        PhotoViewItem.SimpleImage(
            id = it.index.inc(),
            imageUrl = it.url,
            status = ImageStatus.PROGRESS,
            order = it.index.toInt(),
            serverId = it.index,
            isPlaceholder = false
        )
    }
