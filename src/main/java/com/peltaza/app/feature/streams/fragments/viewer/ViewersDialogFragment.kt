/*
 * Bottom sheet listing the stream's viewers in a RecyclerView built in code. While it is open it
 * registers the VIEWERS_SHEET blocker with the live-stream prompt dispatcher and removes it on
 * dismiss. Each time its view is created it records a page view through the shared
 * LiveStreamViewModel.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.dip
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.StreamScopeQualifier
import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher
import com.peltaza.app.feature.streams.utils.SimpleViewersListBinder
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ViewersDialogFragment : BaseBottomSheetDialog() {
    /**
     * Taken from the "LiveStream" scope, so this sheet adds and removes blockers on the same
     * dispatcher as other users of that scope.
     */
    private val promptDispatcher: LSPromptDispatcher by getKoin()
        .getOrCreateScope("LiveStream", StreamScopeQualifier)
        .inject<LSPromptDispatcher>()

    override val darkModeSupport: Boolean = true

    override fun createContentView(): View {
        val ctx = requireContext()
        val list = RecyclerView(ctx, null).apply {
            isNestedScrollingEnabled = true
            // A 56dp bottom padding with clipToPadding off lets the last rows scroll clear of the
            // bottom edge instead of being cut off.
            val padding = ctx.dip(56)
            setPadding(paddingLeft, paddingTop, paddingRight, padding)
            clipToPadding = false
        }

        SimpleViewersListBinder(this, null, false, true, source = SimpleViewersListBinder.OpenSource.STREAM)
            .bind(list, true, null)

        // Added every time the content view is created; onDismiss is the only place it is removed.
        promptDispatcher.addBlocker(LSPromptDispatcher.BLOCKER.VIEWERS_SHEET)
        return list
    }

    override fun onDismiss(dialog: DialogInterface) {
        promptDispatcher.removeBlocker(LSPromptDispatcher.BLOCKER.VIEWERS_SHEET)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // sharedViewModel gives the activity's LiveStreamViewModel, the same instance the stream
        // screen uses.
        sharedViewModel<LiveStreamViewModel>().value
            .trackingHelper.trackPageViewWithStreamer("LiveStreamViewer_viewers")
    }
}
