/*
 * Shows a bottom sheet of actions for the current live talker: open their profile, get in line to
 * talk, or report them. It shares LiveStreamViewModel with the host activity through Koin's
 * sharedViewModel, so every action runs against the same stream state as the screen underneath.
 * Each button dismisses the sheet first, logs a tracking event, and then hands off to the view
 * model.
 */
package com.peltaza.app.feature.streams.livetalk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LiveTalkOptionsBottomSheet : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_live_talk_options, container, false)
    }
    
    private lateinit var btnOpenProfile: TextView
    private lateinit var btnGetInLine: TextView
    private lateinit var btnReport: TextView
    
    /**
     * Activity-scoped, so this sheet and the host screen get the same instance and the same stream
     * and talker data.
     */
    private val viewModel by sharedViewModel<LiveStreamViewModel>()
    
    // Captured once, on first access
    private val liveTalkerUser: SimpleUser? by lazy {
        // Resolves to null when there is no current live talker; then the profile and report
        // buttons only log an event with a null user_id and do nothing else.
        viewModel.currentLiveTalker.value?.user
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnOpenProfile = view.findViewById(R.id.btn_open_profile)
        btnGetInLine = view.findViewById(R.id.btn_get_in_line)
        btnReport = view.findViewById(R.id.btn_report)
        
        btnOpenProfile.text = view.resources.getString(R.string.finder_open_profile).capitalize()
        btnOpenProfile.onSingleClick {
            // Dismissing with state loss allowed lets the click close the sheet even after the
            // host has saved its state.
            dismissAllowingStateLoss()
            viewModel.trackingHelper.trackEventWithDataAndCtx(
                "click_openProfile",
                mapOf("user_id" to liveTalkerUser?.id),
                "live_talk_window"
            )
            liveTalkerUser?.let {
                viewModel.showProfile(it)
            }
        }
        btnGetInLine.onSingleClick {
            dismissAllowingStateLoss()
            viewModel.trackingHelper.trackEventWithDataAndCtx(
                "click_LiveStreamViewerTalks_getInLine",
                mapOf(
                    "stream_id" to viewModel.streamId,
                    "user_id" to liveTalkerUser?.id,
                    "owner_id" to viewModel.currentUserId()
                )
            )
            // The event name and the live_talk_window context are passed on so the connect flow
            // can report where it was started.
            viewModel.connectToLiveTalk("click_LiveStreamViewerTalks_getInLine", "live_talk_window")
        }
        btnReport.onSingleClick {
            dismissAllowingStateLoss()
            viewModel.trackingHelper.trackEventWithDataAndCtx(
                "click_LiveStreamViewerTalks_report",
                mapOf("user_id" to liveTalkerUser?.id)
            )
            liveTalkerUser?.let {
                // Inside the callback, `it` is still the talker captured above, because the
                // callback's own parameter is named complaint.
                viewModel.showReport(it, true) { complaint ->
                    viewModel.trackingHelper.trackEventWithDataAndCtx(
                        "click_reportReason_${complaint.pageView}",
                        mapOf(
                            "stream_id" to viewModel.streamId,
                            "user_id" to it.id
                        ),
                        "live_talk_window"
                    )
                    // Only the complaint's typeId goes to the report call; its pageView is used
                    // just in the tracking event name.
                    viewModel.reportLiveTalker(it, complaint.typeId)
                }
            }
        }
        // Visibility is decided once, when the view is created; a null config hides the button.
        val liveTalkConfig = viewModel.currentLiveTalkConfig()
        if (liveTalkConfig != null && liveTalkConfig.canBeConnected()) {
            btnGetInLine.visible()
        } else {
            btnGetInLine.gone()
        }
        // Logged on every view creation, including when the sheet is recreated.
        viewModel.trackingHelper.trackEventWithDataAndCtx(
            "pageview_LiveStreamViewerTalksOptions",
            mapOf("stream_id" to viewModel.streamId, "user_id" to viewModel.currentUserId())
        )
    }
}
