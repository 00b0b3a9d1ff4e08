/*
 * Bottom-sheet prompt that asks a viewer to follow the current streamer, showing the streamer's
 * avatar and name from the shared live-stream view model. It tracks show, close and follow-click
 * events, and a follow click asks the view model to follow the streamer, then dismisses. While
 * visible it holds the follow blocker, so other queued prompts wait.
 */
package com.peltaza.app.feature.streams.prompt.follow

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.prompt.BasePromptFragment
import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.glide

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LSFollowMePromptFragment : BasePromptFragment() {

    /**
     * Taken from the hosting activity's scope, so it is the same instance the stream screen uses.
     */
    private val liveStreamViewModel by sharedViewModel<LiveStreamViewModel>()

    private var ivAvatar: ImageView? = null
    private var tvName: TextView? = null
    private var btnFollow: Button? = null

    override val blocker: LSPromptDispatcher.BLOCKER = LSPromptDispatcher.BLOCKER.PROMPT_FOLLOW_STREAMER

    /**
     * Only tracking happens here; dismissal itself, including blocker release, goes through
     * onDismiss in the base class.
     */
    override fun onCancel(dialog: DialogInterface) {
        trackFollowPromptEvent("close_LiveStreamViewerFollowPrompt")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ls_follow_me_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The show event is tracked before the streamer check, so it is sent even when the prompt
        // closes at once.
        trackFollowPromptEvent("show_LiveStreamViewerFollowPrompt")

        ivAvatar = view.findViewById(R.id.ivAvatar)
        tvName = view.findViewById(R.id.tvName)
        btnFollow = view.findViewById(R.id.btnFollow)

        val model = liveStreamViewModel.streamer
        // Without streamer data there is nothing to show; dismissing still triggers onDismiss,
        // which frees the blocker.
        if (model == null) {
            dismissAllowingStateLoss()
            return
        }

        ivAvatar?.glide(model.user.image)
        tvName?.text = model.user.name

        btnFollow?.onSingleClick {
            trackFollowPromptEvent("click_LiveStreamViewerFollowPrompt_follow")
            liveStreamViewModel.followUser(streamerId = model.user.id, follow = true, followSource = "follow_prompt")
            dismissAllowingStateLoss()
        }
    }

    // Sends a tracking event with the current stream id and the streamer's user id (-1 when unknown).
    private fun trackFollowPromptEvent(eventName: String) {
        val trackingHelper = liveStreamViewModel.trackingHelper
        val params = mutableMapOf<String, Any?>()
        params["streamId"] = trackingHelper.streamInfo?.id
        val streamerId = trackingHelper.streamInfo?.streamer?.user?.id ?: -1L
        // The request is enqueued asynchronously and its result handled by
        // TrackingRequestCallback.
        trackingHelper.trackService
            .trackEvent(eventName, params.toJson(), streamerId)
            .enqueue(TrackingRequestCallback)
    }
}
