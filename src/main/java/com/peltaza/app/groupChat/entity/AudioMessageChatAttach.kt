/*
 * Describes an audio message attachment with waveform, playback state and an optional change
 * callback.
 */
package com.peltaza.app.groupchat.entity

data class AudioMessageChatAttach(
    val id: Long?,
    val url: String?,
    val totalDuration: Int,
    val listened: Boolean?,
    val waveForm: List<Double>?,
    val isLoading: Boolean,
    val isPlaying: Boolean,
) : ChatItemAttach() {
    /**
     * Seconds to milliseconds, set once at construction: 12 gives 12000.
     */
    var durationMilisec: Long = totalDuration * 1000L
    var progress = 0

    var changeObservable: (() -> Unit)? = null
}
