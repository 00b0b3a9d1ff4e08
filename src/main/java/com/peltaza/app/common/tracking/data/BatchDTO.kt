/*
 * Wire model for the batch upload, built from stored rows by mapToBatchDTO and sent as the body of
 * TrackApiService.batch; JSON keys follow the SerializedName annotations.
 */
package com.peltaza.app.common.tracking.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class BatchDTO(
    @SerializedName("events")
    val events: List<Event>
){
    override fun toString(): String {
        return "BatchDTO(events=$events)"
    }

    /**
     * One event; unlike the stored row it carries no id or important flag.
     */
    @Keep
    class Event(
        @SerializedName("action")
        val action: String,
        @SerializedName("data")
        val data: String?,
        @SerializedName("sender_id")
        val senderId: Long?,
        @SerializedName("ctx")
        val ctx: String?,
        @SerializedName("mts")
        val mts: Long,
    ) {
        override fun toString(): String {
            return "Event(action='$action', data=$data, senderId=$senderId, ctx=$ctx, mts=$mts)"
        }
    }
}
