/*
 * Shows a viewer a warning prompt about toxic comments in a live stream and records analytics for
 * it. Showing the view logs a show event. Either the got-it button or cancelling the dialog logs
 * the got-it event, and the button also dismisses the prompt.
 */
package com.peltaza.app.feature.streams.prompt.toxic_comment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.prompt.BasePromptFragment
import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher
import com.peltaza.app.ui.anko.onSingleClick
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.LinkedHashMap

class LSToxicCommentPromptFragment : BasePromptFragment() {

    override val blocker: LSPromptDispatcher.BLOCKER = LSPromptDispatcher.BLOCKER.PROMPT_TOXIC_COMMENT
    /**
     * Koin's sharedViewModel resolves the activity-scoped instance, so this prompt shares stream
     * state with the stream screen.
     */
    val liveStreamViewModel: LiveStreamViewModel by sharedViewModel()

    override fun onCancel(dialog: DialogInterface) {
        liveStreamViewModel.trackingHelper.trackClickViewerToxicCommentGotItPrompt()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_ls_toxic_comment_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(liveStreamViewModel.trackingHelper) {
            // The event is enqueued, so view setup does not wait for it. If streamInfo or any link
            // to the streamer's user is null, senderId becomes -1 and streamId goes into the JSON
            // as null.
            trackService.trackEvent(
                action = "show_LiveStreamViewerToxicWarning",
                data = LinkedHashMap<String, Any?>().apply {
                    put("streamId", streamInfo?.id)
                }.toJson(),
                senderId = streamInfo?.streamer?.user?.id ?: -1L
            ).enqueue(TrackingRequestCallback)
        }

        view.findViewById<Button>(R.id.btnGotIt)?.onSingleClick {
            liveStreamViewModel.trackingHelper.trackClickViewerToxicCommentGotItPrompt()
            // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss
            // throws once the activity has saved its state.
            dismissAllowingStateLoss()
        }
    }


}
