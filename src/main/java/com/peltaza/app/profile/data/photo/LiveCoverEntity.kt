/*
 * Nullable live-cover values with defaults: two URLs, an enabled flag and two integer codes.
 */
package com.peltaza.app.profile.data.photo

data class LiveCoverEntity(

	@JvmField val videoUrl  : String? = "",
	@JvmField val previewUrl: String? = "",
	@JvmField val enabled   : Boolean? = false,
	@JvmField val moderation: Int? = 1,
	@JvmField val onLoadingState: Int? = -1
)
