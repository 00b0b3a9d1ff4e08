package com.peltaza.app.profile.data.photo

import com.peltaza.app.profile.data.photo.photoview.From
import com.peltaza.app.profile.data.photo.photoview.ImageStatus

/**
 * Data class equality covers every field, so any change re-emits through distinctUntilChanged.
 */
data class PhotoEntity (

	val photoId: Long,
	val ownerId: Long,

	val blurred   : Boolean,
	val status    : ImageStatus,

	val small     : String,

	val big     : String,

	val original  : String,

	val order    : Int,
	val from: From = From.ALBUM,
	val isPlaceholder: Boolean
)
