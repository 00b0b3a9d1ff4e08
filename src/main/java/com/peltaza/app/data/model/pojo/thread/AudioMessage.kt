/*
 * Holds a voice message read by Gson, plus transient playback state; the isPlaying and progress
 * setters call changeObservable so a listener can redraw.
 */
package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AudioMessage(
    @SerializedName("id") val id : Long,
    @SerializedName("url") val url : String ,
    @SerializedName("duration") val totalDuration : Int ,
    @SerializedName("l") var listened : Boolean ,
    @SerializedName("waveForm") val waveForm : List<Double>?
): Attach() {
    /**
     * If this is later set to 0, reads fall back to totalDuration seconds times 1000.
     */
    @Transient var durationMilisec: Long = totalDuration * 1000L
        get() = if (field == 0L) totalDuration * 1000L else field
    @Transient var changeObservable: (() -> Unit)? = null
    @Transient var isLoading : Boolean = false
    @Transient var isPlaying : Boolean = false
        set(value) {
            field = value
            changeObservable?.invoke()
        }

    @Transient var progress : Int = 0
        get() = if(field == 0){
            if(listened) 0 else 110
        }else{
            field
        }
        set(value) {
            // Skips the callback when the value is unchanged.
            if(field != value){
                field = value
                changeObservable?.invoke()
            }
        }
}
