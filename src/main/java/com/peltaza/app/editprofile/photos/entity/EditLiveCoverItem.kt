/*
 * Holds one live cover's video and preview URLs, its enabled flag, a moderation code and an
 * optional loading state, and gives it value semantics over all five fields, so two instances
 * built from the same values compare equal and hash alike.
 */
package com.peltaza.app.editprofile.photos.entity

class EditLiveCoverItem(
    val videoUrl: String,
    val previewUrl: String,
    val enabled: Boolean,
    val moderation: Int,
    val onLoadingState: Int?
) {

    /**
     * Every field takes part, so a change in any one makes two items unequal, including
     * onLoadingState going between null and a number.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditLiveCoverItem) return false

        if (videoUrl != other.videoUrl) return false
        if (previewUrl != other.previewUrl) return false
        if (enabled != other.enabled) return false
        if (moderation != other.moderation) return false
        if (onLoadingState != other.onLoadingState) return false

        return true
    }

    /**
     * Hashes the same five fields that equals compares, so equal items get equal hashes; a null
     * onLoadingState adds 0.
     */
    override fun hashCode(): Int {
        var result = videoUrl.hashCode()
        result = 31 * result + previewUrl.hashCode()
        result = 31 * result + (if (enabled) 1 else 0)
        result = 31 * result + moderation
        result = 31 * result + (onLoadingState?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EditLiveCoverItem(videoUrl=$videoUrl, previewUrl=$previewUrl, enabled=$enabled, moderation=$moderation, onLoadingState=$onLoadingState)"
    }
}
