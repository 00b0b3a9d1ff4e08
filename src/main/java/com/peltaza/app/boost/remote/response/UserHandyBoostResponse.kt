/*
 * Gson model for the handy boost screen: headline texts, the nested boost timing state, activity
 * levels and performance stats. Activity and Performance.Stat carry enums whose wire values are
 * fixed by SerializedName, so the JSON strings, not the constant names, decide the mapping. Every
 * field is nullable and optional.
 */
package com.peltaza.app.boost.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class UserHandyBoostResponse : BaseModel() {

    @Keep
    class Activity {

        @SerializedName("type")
        val type: Type? = null

        @SerializedName("from")
        val from: Int? = null

        @SerializedName("to")
        val to: Int? = null

        @SerializedName("title")
        val title: String? = null

        @SerializedName("subtitle")
        val subtitle: String? = null

        /**
         * Maps the JSON strings "low", "average" and "high"; with Gson's enum handling, any other
         * string is read as null instead of failing the parse.
         */
        enum class Type {
            @SerializedName("low")
            LOW,

            @SerializedName("average")
            AVERAGE,

            @SerializedName("high")
            HIGH
        }
    }

    @Keep
    class Performance {

        @SerializedName("title")
        val title: String? = null

        @SerializedName("stats")
        val stats: List<Stat>? = null

        @Keep
        class Stat {

            @SerializedName("type")
            val type: Type? = null

            @SerializedName("count")
            val count: Int? = null

            @SerializedName("info")
            val info: String? = null

            /**
             * The wire codes are numeric strings: "3" reads as Views and "1" as Likes, and an
             * unknown code leaves type null.
             */
            enum class Type {
                @SerializedName("3")
                Views,

                @SerializedName("1")
                Likes
            }
        }
    }

    @SerializedName("title")
    val title: String? = null

    @SerializedName("subtitle")
    val subtitle: String? = null

    @SerializedName("type")
    val type: String? = null

    @SerializedName("buttonTitle")
    val buttonTitle: String? = null

    /**
     * Parsed as a UserHandyBoostStateResponse, whose stricter validate is not checked by this
     * class's validate.
     */
    @SerializedName("boost")
    val boost: UserHandyBoostStateResponse? = null

    @SerializedName("activity")
    val activity: List<Activity>? = null

    @SerializedName("performance")
    val performance: Performance? = null

    @SerializedName("endTs")
    val endTs: Long? = null

    /**
     * Always passes, so a response missing every field still counts as valid and callers must
     * handle each null.
     */
    override fun validate(): Boolean {
        return true
    }
}
