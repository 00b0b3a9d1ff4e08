/*
 * Gson-mapped attachment recording how a video call ended and how long it lasted, read from the
 * short JSON keys "s" and "d".
 */
package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class VideoCallInfoAttach(
    @SerializedName("s") val type: ThreadVideoCallInfoType,
    @SerializedName("d") val duration: Int
) : Attach() {


    /**
     * Each outcome is matched by its one-letter serialized code rather than by the constant's
     * name.
     */
    enum class ThreadVideoCallInfoType {
        @SerializedName("c")
        CANCELLED,

        @SerializedName("m")
        MISSED,

        @SerializedName("s")
        SUCCESS,

        @SerializedName("b")
        BUSY
    }

}
