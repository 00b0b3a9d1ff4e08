/*
 * Lists why a stream closed as parcelable variants: the four fixed objects keep the -1 defaults
 * for stream id and code, while Error carries its own message, code and stream id.
 */
package com.peltaza.app.feature.streams

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class StreamCloseReason : Parcelable {

    open val streamId: Long? = -1
    open val code: Int? = -1

    @Parcelize
    object NO_REASON : StreamCloseReason()

    @Parcelize
    object BANNED : StreamCloseReason()

    @Parcelize
    object KICKED : StreamCloseReason()

    @Parcelize
    object REPORTED : StreamCloseReason()

    @Parcelize
    class Error(
        val message: String?,
        override val code: Int?,
        override val streamId: Long?
    ) : StreamCloseReason()
}
