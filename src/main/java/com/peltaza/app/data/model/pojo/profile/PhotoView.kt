package com.peltaza.app.data.model.pojo.profile

/**
 * Object view PhotoView shows a list of [PhotoItem].
 */
data class PhotoView(
    val photos: List<PhotoItem> = listOf(),
    val isOwner: Boolean = false,
    val shouldBlur: Boolean = false,
    val mutualScreenMultiplePhotos: Boolean = false
) : BaseProfileInfo() {
    /**
     * Every photo list reports TYPE_PHOTO, whatever the owner or blur flags hold.
     */
    override val type: Int get() = ProfileType.TYPE_PHOTO
}
