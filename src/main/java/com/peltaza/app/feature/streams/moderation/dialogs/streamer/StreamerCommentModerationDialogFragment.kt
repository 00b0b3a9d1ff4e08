package com.peltaza.app.feature.streams.moderation.dialogs.streamer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.moderation.dimain.CommentModerationAnalytics
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.getAuthor
import com.peltaza.app.ui.glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.cancelChildren
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class StreamerCommentModerationDialogFragment : BottomSheetDialogFragment() {
    private val analytics: CommentModerationAnalytics by inject()
    private val liveStreamViewModel by sharedViewModel<LiveStreamViewModel>()
    private val viewModel by viewModel<StreamerCommentModerationViewModel>()

    /**
     * Called by both the button and the timer. It cancels the pending timer first so that
     * TimerFinish cannot send status 1 a second time.
     */
    fun keepMeProtected(commentId: Long) {
        analytics.trackClickStreamer(liveStreamViewModel.streamId, "Keep me protected")
        viewModel.jobForWaitDialog.cancelChildren()
        viewModel.setCommentModerationStatusInternal(commentId, 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.trackEvent("pageview_toxic_comment_streamer")
        val avatar = view.findViewById<ShapeableImageView>(R.id.ivAvatar)
        val title = view.findViewById<TextView>(R.id.tvTitle)
        val unmute = view.findViewById<Button>(R.id.btnUnmute)
        val protect = view.findViewById<Button>(R.id.btnKeepMeProtected)

        // Without a comment there is nothing to moderate. Returning here also skips the observer
        // and timer setup below.
        val comment = arguments?.getParcelable<Comment>(ARG_TAG_COMMENT) ?: run {
            dismissAllowingStateLoss()
            return
        }

        val author = comment.getAuthor()
        author?.user?.image?.let { avatar.glide(it) }
        avatar.onSingleClick {
            activity?.let {
                // Does nothing when the author has no user.
                viewModel.openProfile(it, (author?.user ?: return@let).id.toLong(), "pageview_toxic_comment_streamer")
            }
        }
        title.text = getString(R.string.stream_comment_moderation_user_was_muted, author?.user?.name ?: "")

        unmute.onSingleClick {
            val id = comment.id

            analytics.trackClickStreamer(liveStreamViewModel.streamId, "Unmute")
            // Stops the pending timer so that it cannot also send status 1 after the unmute.
            viewModel.jobForWaitDialog.cancelChildren()
            viewModel.setCommentModerationStatusInternal(id, 0)
        }
        protect.onSingleClick {
            val id = comment.id

            keepMeProtected(id)
        }

        // Tied to viewLifecycleOwner, so events stop arriving once the dialog view is destroyed.
        viewModel.eventEmitter.observe(viewLifecycleOwner) {
            when (it) {
                // If no button is pressed before the timer ends, the outcome is the same as "Keep
                // me protected".
                StreamerCommentModerationViewModel.Event.TimerFinish -> keepMeProtected(comment.id)
                StreamerCommentModerationViewModel.Event.CloseFragment -> dismissAllowingStateLoss()
            }
        }
        viewModel.setupTimer()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dialog_streamer_comment_moderation, container, false)
    }

    companion object {
        const val ARG_TAG_COMMENT = "ARG_TAG_COMMENT"
    }
}
