/*
 * Gson models for an aggregation response: a top-level title, description and type, plus an
 * optional screen that holds icebreakers, user items, a nextUrl for the following page and a track
 * id. The screen fields have private setters, so they are filled by Gson and can't be set by other
 * code. No field of the response refers to FastAnswerData or RecommendedProfilesData, which are
 * plain Serializable holders. Every validate override returns true, so that check never rejects a
 * parsed object.
 */
package com.peltaza.app.fastanswer.data.model.pojo.dialog

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.fastanswer.data.model.pojo.user.AggregatedUser
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Aggregations(
    val title: String? = "",
    val description: String? = "",
    val type: String? = "",
    @SerializedName("screen")
    val screen: AggregationScreen? = null,
) : BaseModel() {
    @Keep
    open class AggregationScreen : BaseModel() {
        @SerializedName("icebreakers")
        var icebreakers: List<SimpleIceBreaker>? = null
            private set
        var title: String? = null
            private set
        var description: String? = null
            private set
        var inputPlaceholder: String? = null
            private set

        /**
         * Stays null when the JSON has no items. Each element can become one FastAnswerUserEntity
         * row through that class's factory.
         */
        @SerializedName("items")
        var items: ArrayList<AggregationItem>? = null
            private set

        @SerializedName("nextUrl")
        var nextUrl: String? = null
            private set

        @SerializedName("track_id")
        var trackId: String? = null
            private set

        override fun validate(): Boolean = true

    }

    @Keep
    data class SimpleIceBreaker(
        var id: Long = 0,

        @SerializedName("value")
        var question: String? = null,

        var number: Int = 0,
    )

    @Keep
    data class AggregationItem(
        @SerializedName("user")
        val user: AggregatedUser? = null,

        @SerializedName("trackId")
        val trackId: String? = null,

        @SerializedName("lastMessage")
        val lastMessage: String? = "",

        @SerializedName("tooltip")
        val tooltip: String? = null,
    ) : Serializable

    data class FastAnswerData(
        @JvmField
        val title: String?,
        @JvmField
        val description: String?,
        @JvmField
        val inputPlaceholder: String?,
        @JvmField
        val nextUrl: String?,
    ) : Serializable {
        /**
         * The no-argument constructor gives empty strings for the text fields and a null nextUrl.
         */
        constructor() : this("", "", "", null)
    }

    data class RecommendedProfilesData(
        @JvmField
        val title: String?,
        @JvmField
        val description: String?,
        @JvmField
        val inputPlaceholder: String?,
        @JvmField
        val screenTitle: String?,
        @JvmField
        val screenDescription: String?,
    ) : Serializable

    @Keep
    class AggregationMatchesResponse(
        @SerializedName("users")
        val users: List<AggregatedUser> = emptyList(),
    ) : BaseModel() {

        override fun validate(): Boolean = true
    }

    override fun validate(): Boolean = true
}
