/*
 * Shows a stream creator a tip about a kick-out, with the avatar, name and text of the
 * Comment.Text passed in the arguments under "ARG_TAG_COMMENT". A show event is tracked when the
 * view is created and a got-it event on the button. Both carry only the stream id as JSON, with no
 * user id argument. The prompt dismisses itself if the comment argument is absent.
 */
package com.peltaza.app.feature.streams.prompt.kickout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.prompt.BasePromptFragment
import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.glide
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LSKickOutPromptFragment : BasePromptFragment() {
    override val blocker: LSPromptDispatcher.BLOCKER = LSPromptDispatcher.BLOCKER.PROMPT_KICK_OUT
    private val liveStreamViewModel by sharedViewModel<LiveStreamViewModel>()

    private var ivAvatar: ImageView? = null
    private var tvName: TextView? = null
    private var tvComment: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ls_kick_out_prompt, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.ivAvatar = view.findViewById(R.id.ivAvatar)
        this.tvName = view.findViewById(R.id.tvName)
        this.tvComment = view.findViewById(R.id.tvComment)

        // This is logged before the argument check, so it is sent even when the prompt closes
        // immediately.
        val trackingHelper = liveStreamViewModel.trackingHelper
        val params = linkedMapOf<String, Any?>("streamId" to trackingHelper.streamInfo?.id)
        trackingHelper.trackService.trackEvent(
            "show_LiveStreamCreatorKickOutTip",
            params.toJson()
        ).enqueue(TrackingRequestCallback)

        // The click handler is wired before the comment check. The safe call skips wiring if the
        // layout has no btnGotIt.
        view.findViewById<View>(R.id.btnGotIt)?.onSingleClick {
            val clickTrackingHelper = liveStreamViewModel.trackingHelper
            val clickParams = linkedMapOf<String, Any?>("streamId" to clickTrackingHelper.streamInfo?.id)
            clickTrackingHelper.trackService.trackEvent(
                "click_LiveStreamCreatorKickOutTip_gotit",
                clickParams.toJson()
            ).enqueue(TrackingRequestCallback)

            dismissAllowingStateLoss()
        }

        // A missing argument bundle or key gives null, and the prompt then dismisses without
        // filling any views.
        val comment = arguments?.getParcelable<Comment.Text>("ARG_TAG_COMMENT")
        if (comment == null) {
            dismissAllowingStateLoss()
            return
        }

        ivAvatar?.glide(comment.author.user.image)
        tvName?.text = comment.author.user.name
        tvComment?.text = comment.text
    }
}
