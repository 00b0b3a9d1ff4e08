package com.peltaza.app.profile.data.photo

/**
 * Every field is nullable despite its default, so readers must handle null as well.
 */
data class LiveCoverEntity(

	val videoUrl  : String? = "",
	val previewUrl: String? = "",
	val enabled   : Boolean? = false,
	val moderation: Int? = 1,
	val onLoadingState: Int? = -1
)
