/*
 * Reacts to moderation-dialog events for a single comment. A timer finish calls keepMeProtected
 * with the comment's id, and a close request dismisses the dialog while allowing state loss. Null
 * events are ignored.
 */
package com.peltaza.app.gifts.ui.fragments

import androidx.lifecycle.Observer
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.moderation.dialogs.streamer.StreamerCommentModerationDialogFragment
import com.peltaza.app.feature.streams.moderation.dialogs.streamer.StreamerCommentModerationViewModel

class StreamerCommentModerationObserver(

    private val fragment: StreamerCommentModerationDialogFragment,
    private val comment: Comment

) : Observer<StreamerCommentModerationViewModel.Event?> {

    override fun onChanged(event: StreamerCommentModerationViewModel.Event?) {
        if (event == null) return
        when (event) {
            is StreamerCommentModerationViewModel.Event.TimerFinish -> {
                fragment.keepMeProtected(comment.id)
            }
            is StreamerCommentModerationViewModel.Event.CloseFragment -> {
                // Any throwable raised while dismissing is caught, so a close request never
                // propagates an exception out of onChanged.
                try {
                    fragment.dismissAllowingStateLoss()
                } catch (t: Throwable) {
                    // dismissal failures are ignored
                }
            }
        }
    }
}
