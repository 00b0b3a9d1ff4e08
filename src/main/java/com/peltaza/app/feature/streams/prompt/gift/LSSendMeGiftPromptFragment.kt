/*
 * Shows a dialog asking a live-stream viewer to send a gift to the streamer held in the shared
 * LiveStreamViewModel. It fills in the streamer's avatar and name, and dismisses itself at once if
 * no streamer is set. Three tracking events are sent: one when the view is created, one when the
 * dialog is cancelled and one when the button is clicked. Each carries the stream id as JSON and
 * the streamer's user id, or -1 when that is unknown. The button opens the gift section of the
 * parent fragment's GiftsViewModel and then closes the prompt.
 */
package com.peltaza.app.feature.streams.prompt.gift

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
import com.peltaza.app.feature.streams.streamGiftsViewModel
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.glide
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LSSendMeGiftPromptFragment : BasePromptFragment() {
    override val blocker: LSPromptDispatcher.BLOCKER = LSPromptDispatcher.BLOCKER.PROMPT_SEND_GIFT_TO_STREAMER

    /**
     * Koin's sharedViewModel scopes this to the host activity, so the prompt reads the same stream
     * and tracking state as the screen behind it.
     */
    val liveStreamViewModel by sharedViewModel<LiveStreamViewModel>()

    private var ivAvatar: ImageView? = null
    private var tvName: TextView? = null
    private var btnSendMeGift: Button? = null

    /**
     * A DialogFragment gets onCancel only when the user cancels the dialog, such as by pressing
     * back, and not through dismissAllowingStateLoss. So the close event is never logged on the
     * choose path or on the missing-streamer path.
     */
    override fun onCancel(dialog: DialogInterface) {
        val trackingHelper = liveStreamViewModel.trackingHelper
        val params = linkedMapOf<String, Any?>("streamId" to trackingHelper.streamInfo?.id)
        trackingHelper.trackService.trackEvent(
            "close_LiveStreamViewerGiftPrompt",
            params.toJson(),
            trackingHelper.streamInfo?.streamer?.user?.id ?: -1L
        ).enqueue(TrackingRequestCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the DialogFragment adds the returned view to its dialog
        // itself.
        return inflater.inflate(R.layout.fragment_ls_send_me_gift_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs before the streamer check, so a show event is logged even when the prompt
        // closes right away.
        val trackingHelper = liveStreamViewModel.trackingHelper
        val params = linkedMapOf<String, Any?>("streamId" to trackingHelper.streamInfo?.id)
        trackingHelper.trackService.trackEvent(
            "show_LiveStreamViewerGiftPrompt",
            params.toJson(),
            trackingHelper.streamInfo?.streamer?.user?.id ?: -1L
        ).enqueue(TrackingRequestCallback)

        ivAvatar = view.findViewById(R.id.ivAvatar)
        tvName = view.findViewById(R.id.tvName)
        btnSendMeGift = view.findViewById(R.id.btnSendMeGift)

        val streamer = liveStreamViewModel.streamer
        if (streamer == null) {
            // Dismissing here leaves the avatar and name unset and the button without a click
            // handler.
            dismissAllowingStateLoss()
            return
        }

        ivAvatar?.glide(streamer.user.image)
        tvName?.text = streamer.user.name

        btnSendMeGift?.onSingleClick {
            // The delegate sits inside the click lambda, so the parent's GiftsViewModel is looked
            // up only when the button is clicked. requireParentFragment throws if the prompt has
            // no parent fragment.
            val giftsViewModel: GiftsViewModel by requireParentFragment().streamGiftsViewModel()
            val clickTrackingHelper = liveStreamViewModel.trackingHelper
            val clickParams = linkedMapOf<String, Any?>("streamId" to clickTrackingHelper.streamInfo?.id)
            clickTrackingHelper.trackService.trackEvent(
                "click_LiveStreamViewerGiftPrompt_choose",
                clickParams.toJson(),
                clickTrackingHelper.streamInfo?.streamer?.user?.id ?: -1L
            ).enqueue(TrackingRequestCallback)
            giftsViewModel.openGiftSection()
            dismissAllowingStateLoss()
        }
    }
}
