/*
 * Maps one page of profile visitors from JSON by the SerializedName keys, with every field
 * nullable and defaulting to null, so absent keys stay null. @Keep keeps the classes and their
 * fields from being removed or renamed by shrinking.
 */
package com.peltaza.app.notificationcenter.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * One page of profile visitors; a missing list reads as no visitors.
 */
@Keep
data class NotificationVisitorsResponse(
    @SerializedName("visitors")
    val visitors: List<Visitor>? = null
) : BaseModel() {
    /**
     * Always true without inspecting fields, so a page with null visitors still passes.
     */
    override fun validate() = true

    @Keep
    data class Visitor(
        @SerializedName("id") val id: Long? = null,
        @SerializedName("userId") val userId: Long? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("image") val image: String? = null,
        @SerializedName("blur") val blur: Boolean? = null,
        @SerializedName("status") val status: NotificationSuggestionStatusResponse? = null,
        @SerializedName("badge") val badge: Badge? = null,
    )

    /**
     * Badge colors stay raw strings here, and nothing parses or checks their format.
     */
    @Keep
    data class Badge(
        @SerializedName("title") val title: String? = null,
        @SerializedName("bgColor") val bgColor: String? = null,
        @SerializedName("fontColor") val fontColor: String? = null,
    )
}
