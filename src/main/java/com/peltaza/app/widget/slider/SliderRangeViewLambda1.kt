/*
 * Like the companion callback class, it holds one target as Any and implements several unrelated
 * callback interfaces, each casting target to the type it expects. The supported targets are a
 * range-final-value lambda, an in-app review dialog, a gallery fragment and a remote config fetch
 * response, each chosen by its typed constructor.
 */
package com.peltaza.app.widget.slider

import com.velnetia.rangeseekbar.interfaces.OnRangeSeekbarFinalValueListener
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.data.util.inAppReview.InAppReviewDialogImpl
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragmentLambda3
import com.peltaza.app.presentation.ui.fragments.photo.social.GalleryPhotoPickerFragment
import com.google.android.exoplayer2.BasePlayer
import com.google.android.exoplayer2.ExoPlayerImpl
import com.google.android.exoplayer2.Player
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.zzm
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler

class SliderRangeViewLambda1 private constructor(val target: Any) :
    OnRangeSeekbarFinalValueListener,
    OnCompleteListener<Void>,
    GalleryPhotoPickerFragment.OnLoadListener,
    BasePlayer.ListenerInvocation,
    SuccessContinuation<ConfigContainer, ConfigFetchHandler.FetchResponse> {

    constructor(impl: InAppReviewDialogImpl) : this(impl as Any)

    constructor(fragment: GalleryPhotoPickerFragment) : this(fragment as Any)

    constructor(response: ConfigFetchHandler.FetchResponse) : this(response as Any)

    /**
     * Accepts a Kotlin function of two Ints, later called when the range seek bar reports its
     * final values.
     */
    constructor(onRange: (Int, Int) -> Unit) : this(onRange as Any)

    override fun finalValue(minValue: Number, maxValue: Number) {
        @Suppress("UNCHECKED_CAST")
        val onRange = target as (Int, Int) -> Unit
        // The maximum is passed first, e.g. a final range of 18 to 35 calls onRange(35, 18); toInt
        // truncates, so 18.9 becomes 18.
        onRange.invoke(maxValue.toInt(), minValue.toInt())
    }

    override fun invokeListener(listener: Player.EventListener) {
        // Reports playing as true only when the playback state equals 3, false for any other
        // state.
        listener.onIsPlayingChanged((target as ExoPlayerImpl.PlaybackInfoUpdate).playbackInfo.playbackState == 3)
    }

    /**
     * Logs the task's success flag and then closes the dialog whether or not the task succeeded; a
     * null listener means nothing is closed.
     */
    override fun onComplete(task: zzm<Void>) {
        val impl = target as InAppReviewDialogImpl
        AnalyticsLogger.log("Review manager task isSuccessful = ${task.isSuccessful}")
        impl.listener?.onCloseDialog()
    }

    override fun onLoaded(list: List<*>) {
        val fragment = target as GalleryPhotoPickerFragment
        val handler = fragment.handler
        val runnable = StreamViewerFragmentLambda3(fragment, list)
        // Same posting path as the other loader callback, but it runs a
        // StreamViewerFragmentLambda3 built from the fragment and list.
        handler.mExec.post(handler.wrapRunnable(runnable))
    }

    override fun then(container: ConfigContainer?): Task<ConfigFetchHandler.FetchResponse> {
        val response = target as ConfigFetchHandler.FetchResponse
        // Ignores the container and returns an already completed task holding the stored response.
        return Tasks.forResult(response)
    }
}
