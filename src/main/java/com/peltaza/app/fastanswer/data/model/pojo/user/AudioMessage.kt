/*
 * Describes a voice message whose fields Gson maps from the JSON names shown, plus transient
 * playback state that is not serialized; the isPlaying setter and any real change to progress call
 * changeObservable so a listener can react.
 */
package com.peltaza.app.fastanswer.data.model.pojo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AudioMessage(
    @SerializedName("id")
    val id: Long,
    @SerializedName("url")
    val url: String,
    @SerializedName("duration")
    val totalDuration: Int,
    @SerializedName("l")
    var listened: Boolean,
    @SerializedName("waveForm")
    val waveForm: List<Double>?
) : Attach() {
    @Transient
    var changeObservable: (() -> Unit)? = null

    @Transient
    var isLoading = false
        set(value) {
            field = value
        }

    @Transient
    var isPlaying = false
        set(value) {
            field = value
            changeObservable?.invoke()
        }

    @Transient
    var progress     = 0
        get() {
            // Until progress is set, it reads 0 for a listened message and 110 for an unlistened
            // one; any nonzero stored value is returned as is.
            return if (field == 0) {
                if (listened) 0 else 110
            } else {
                field
            }
        }
        set(value) {
            if (field != value) {
                field = value
                changeObservable?.invoke()
            }
        }

    @Transient
    var durationMilisec = totalDuration * 1000L
        get() = if (field == 0L) totalDuration * 1000L else field
}
