/*
 * Wraps three unrelated deferred jobs in one Runnable: showing the share tooltip over the stream
 * viewer, appending a loaded page of images to the gallery picker, and reporting that audio is
 * enabled to an audio renderer listener. Each constructor stores its two arguments in untyped
 * fields and fixes kind, and run casts the fields back according to that kind.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.content.Context

import com.peltaza.app.R
import com.peltaza.app.presentation.ui.fragments.photo.social.GalleryPhotoPickerFragment
import com.peltaza.app.ui.TooltipWindow
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.util.Util

// One runnable shared by several call sites; kind selects the action.
class StreamViewerRunnable : Runnable {

    /**
     * These are typed Any? so all constructors can share them; kind must match the constructor's
     * argument types or the casts in run throw.
     */
    private val first: Any?
    private val second: Any?
    private val kind: Int

    constructor(context: Context, fragment: StreamViewerFragment) {
        this.first = context
        this.second = fragment
        this.kind = 0
    }

    constructor(fragment: GalleryPhotoPickerFragment, list: List<*>) {
        this.first = fragment
        this.second = list
        this.kind = 1
    }

    constructor(eventDispatcher: AudioRendererEventListener.EventDispatcher, decoderCounters: DecoderCounters) {
        this.first = eventDispatcher
        this.second = decoderCounters
        this.kind = 2
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                val context = this.first as Context
                val streamViewerFragment = this.second as StreamViewerFragment

                // Builds a simple text tooltip with the share text and a centred arrow, anchored
                // to the fragment's share-link view.
                TooltipWindow(
                    context,
                    TooltipWindow.Config.SimpleText(
                        2000L,
                        3000L,
                        -1,
                        0,
                        context.getString(R.string.stream_share_share_tooltip_text),
                        TooltipWindow.TooltipTipArrowPosition.CENTER,
                        1
                    )
                ).showToolTip(streamViewerFragment.ivShareStreamLink)
            }

            1 -> {
                val galleryPhotoPickerFragment = this.first as GalleryPhotoPickerFragment
                val list = this.second as List<String>
                // An empty page changes nothing and leaves isLoading as it was; a non-empty one
                // goes into both the backing list and the adapter, keeping them in step.
                if (!list.isEmpty()) {
                    galleryPhotoPickerFragment.images.addAll(list)
                    galleryPhotoPickerFragment.adapter.insertItems(list)
                    galleryPhotoPickerFragment.isLoading = false
                }
            }

            else -> {
                // Reached only through the third constructor; forwards the stored counters to the
                // dispatcher's listener.
                val eventDispatcher = this.first as AudioRendererEventListener.EventDispatcher
                val decoderCounters = this.second as DecoderCounters
                val eventListener: AudioRendererEventListener = eventDispatcher.listener
                val i = Util.SDK_INT
                eventListener.onAudioEnabled(decoderCounters)
            }
        }
    }
}
