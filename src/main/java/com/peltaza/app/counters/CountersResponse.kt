/*
 * Holds the counter values parsed from JSON, with -1, 0 or null defaults for absent fields.
 */
package com.peltaza.app.counters

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class CountersResponse(
    @SerializedName("notifications")
    val notifications: Int = -1,

    @SerializedName("finder")
    val finder: Int = -1,

    @SerializedName("messages")
    var messages: Int = -1,

    @SerializedName("chats")
    val chats: Int? = 0,

    @SerializedName("dialogs")
    val dialogs: Int? = 0,

    @SerializedName("me")
    val me: Int = -1,

    @SerializedName("stories")
    val stories: Int = -1,

    @SerializedName("incomingLikes")
    val incomingLikes: Long? = null,

    @SerializedName("finderLikes")
    val finderLikes: Int = -1,

    @SerializedName("newLikes")
    val newLikes: Int? = null,

    val localMatches: Int? = -1,
) : BaseModel() {
    /**
     * Accepts every instance, whatever its counter values are.
     */
    override fun validate(): Boolean = true

    companion object;

    /**
     * Adds only notifications, finder, messages and me, floored at 0. For example, 3 + (-1) + 2 +
     * (-1) gives 3, and four absent fields give -4, which becomes 0.
     */
    fun sumCounters(): Int = maxOf(notifications + finder + messages + me, 0)
}
