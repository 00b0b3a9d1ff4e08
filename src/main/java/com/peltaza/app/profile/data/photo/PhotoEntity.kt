/*
 * Describes one photo by id and owner, with a blur flag, a status, three image URLs, a sort order,
 * a source and a placeholder flag.
 */
package com.peltaza.app.profile.data.photo

import com.peltaza.app.profile.data.photo.photoview.From
import com.peltaza.app.profile.data.photo.photoview.ImageStatus

data class PhotoEntity (

	@JvmField val photoId: Long,
	@JvmField val ownerId: Long,

	@JvmField val blurred   : Boolean,
	@JvmField val status    : ImageStatus,

	@JvmField val small     : String,

	@JvmField val big     : String,

	@JvmField val original  : String,

	@JvmField val order    : Int,
	@JvmField val from: From = From.ALBUM,
	@JvmField val isPlaceholder: Boolean
)
