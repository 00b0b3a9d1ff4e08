/*
 * A Gson model for an experience entry with canJoin and canCreate flags. Every field, including
 * those in the nested Experience, is nullable, and neither class is Parcelable.
 */
package com.peltaza.app.profile.data.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class UserExperienceResponse(
    @SerializedName("experience")
    val experience: Experience?,
    @SerializedName("canJoin")
    val canJoin: Boolean?,
    @SerializedName("canCreate")
    val canCreate: Boolean?
) {
    @Keep
    class Experience(
        @SerializedName("id")
        val id: Long?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("coverUrl")
        val coverUrl: String?
    )
}
