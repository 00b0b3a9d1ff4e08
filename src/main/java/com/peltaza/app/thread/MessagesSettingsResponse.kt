/*
 * Gson model for the messages settings: the icebreaker gifts and whether to show the gifts button.
 * Each field stays null when its key is absent.
 */
package com.peltaza.app.thread

import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach
import com.google.gson.annotations.SerializedName

class MessagesSettingsResponse {

    @SerializedName("icebreakerGifts")
    var icebreakerGifts: MutableList<ThreadGiftAttach>? = null
        /**
         * Private setters leave the writing to Gson, which sets fields by reflection.
         */
        private set

    @SerializedName("showGiftsButton")
    var showGiftsBtn: Boolean? = null
        private set
}
