/*
 * Holds the live cover fields that Gson reads from JSON, with equality, hashing and text written
 * by hand over all four fields. toLiveCoverDatabase turns it into a stored row.
 */
package com.peltaza.app.owner.remote

import com.google.gson.annotations.SerializedName

class LiveCoverResponse {
    @SerializedName("videoUrl")
    val videoUrl: String? = null
        get() = field

    @SerializedName("previewUrl")
    val previewUrl: String? = null
        get() = field

    @SerializedName("enabled")
    val enabled: Boolean? = false
        get() = field

    /**
     * Gson uses the no-argument constructor, so a field absent from the JSON keeps its default,
     * such as PENDING here. An explicit JSON null still yields null.
     */
    @SerializedName("moderation")
    val moderation: LiveCoverModerationStatus? = LiveCoverModerationStatus.PENDING
        get() = field

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveCoverResponse) return false

        if (videoUrl != other.videoUrl) return false
        if (previewUrl != other.previewUrl) return false
        if (enabled != other.enabled) return false
        if (moderation != other.moderation) return false

        return true
    }

    /**
     * Nulls hash as 0 and each field is folded in with 31. The same four fields as equals are
     * used, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = videoUrl?.hashCode() ?: 0
        result = 31 * result + (previewUrl?.hashCode() ?: 0)
        result = 31 * result + (enabled?.hashCode() ?: 0)
        result = 31 * result + (moderation?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveCoverResponse(videoUrl=$videoUrl, previewUrl=$previewUrl, enabled=$enabled, moderation=$moderation)"
    }


}
