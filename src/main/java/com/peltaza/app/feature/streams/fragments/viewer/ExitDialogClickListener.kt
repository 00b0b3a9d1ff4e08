/*
 * Dialog button listener that records which choice was made, then quits broadcasting and runs the
 * optional completion callback in both cases.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.content.DialogInterface

class ExitDialogClickListener(
    private val exit: Boolean,
    private val fragment: StreamViewerFragment,
    private val onDone: (() -> Unit)?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The event name is pageView + "Talks" + suffix, e.g. pageView "Viewer" with exit true
        // gives "ViewerTalks_exit".
        val suffixEvent = if (exit) "_exit" else "_cancel"
        fragment.viewModel.trackingHelper.trackClickWithData(
            StringBuilder().append(
                fragment.pageView
            )
                .append("Talks")
                .append(
                    suffixEvent
                ).toString()
        )

        fragment.videoProvider.quitFromBroadcasting()
        onDone?.invoke()
    }
}
