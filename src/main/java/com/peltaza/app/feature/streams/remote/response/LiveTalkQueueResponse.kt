/*
 * Models the live talk queue as a list of holders. Each holder has a user, timestamps, an id and a
 * status.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.model.UserResponse
import com.google.gson.annotations.SerializedName

@Keep
class LiveTalkQueueResponse(
    @SerializedName("items")
    val items: List<LiveTalkerHolder>?
): BaseModel() {

    /**
     * Rejects a response whose items list is missing; an empty list still passes.
     */
    override fun validate(): Boolean {
        return items != null
    }

    @Keep
    class LiveTalkerHolder(
        @SerializedName("user")
        val user: UserResponse?,
        @SerializedName("createTs")
        val createTs: Long?,
        @SerializedName("finishTime")
        val finishTime: Long?,
        @SerializedName("id")
        val id: Long?,
        @SerializedName("status")
        val status: LiveTalkStatus?
    )

    /**
     * Gson maps JSON status values 1 to 3 to these constants through SerializedName. The status
     * field keeps the same number for code that needs the int.
     */
    enum class LiveTalkStatus(@JvmField val status: Int) {
        @SerializedName("1")
        CONNECTED(1),
        @SerializedName("2")
        JOINED(2),
        @SerializedName("3")
        REQUESTED(3),
    }
}
