package com.peltaza.app.data.model.pojo.profile

/**
 * Object view StoriesView shows a list of stories.
 */
data class StoriesProfileInfo(
    val userName: String,
    val shouldBlur: Boolean,
    val stories: List<Any>,
    val shouldShowAddSnapStoriesBtn: Boolean
) : BaseProfileInfo() {
    /**
     * Always TYPE_STORIES, even when stories is empty.
     */
    override val type: Int get() = ProfileType.TYPE_STORIES
}
