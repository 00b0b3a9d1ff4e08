/*
 * Handles a tap on a chat comment. If the soft keyboard is judged open, the tap only closes it.
 * Otherwise a promo message is tracked and then routed by its action string, and any other comment
 * is tracked and passed to the view model's onCommentChoose.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.graphics.Rect
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.getAuthor

internal class CommentClickHandler(
    private val activity: FragmentActivity,
    private val fragment: StreamViewerFragment,
    private val view: View
) : (Comment) -> Unit {
    override operator fun invoke(comment: Comment) {
        val activity = activity
        val r = Rect()
        val rootView = activity.findViewById<View>(android.R.id.content)
            .rootView
        rootView.getWindowVisibleDisplayFrame(r)
        val locationOfViewArea = IntArray(2)
        activity.findViewById<View>(android.R.id.content)
            .getLocationOnScreen(locationOfViewArea)
        // Hidden height is root height minus visible frame height minus the content view's top on
        // screen; for example root 2000, visible 1150 and top 50 give 800, above the 300 limit
        // (15%), so the keyboard counts as open.
        val heightDiff = rootView.rootView.height - r.height() - locationOfViewArea[1]
        when {
            // A tap while the soft keyboard is open only hides the keyboard
            heightDiff > rootView.rootView.height * 0.15 -> fragment.closeKeyBoard(view.findFocus())
            comment is Comment.PromoMessage -> {
                fragment.viewModel.trackingHelper.trackClickCommentPromoMessage(
                    fragment.viewModel.streamId,
                    fragment.viewModel.currentUserIsStreamer(),
                    comment.id,
                    comment.text
                )
                // An action of "boosts", or any unmatched action, does nothing beyond the tracking
                // call above.
                when (comment.action) {
                    "boosts" -> {}
                    "gifts" -> fragment.openGifts()
                    "bundles" -> fragment.openBundles()
                    "viewers" -> fragment.viewModel.showViewers(fragment.pageView)
                    "follow" -> fragment.viewModel.getStreamerAsSimple()?.let { streamer ->
                        fragment.viewModel.trackingHelper.trackClickFollow(true, streamer.id, fragment.pageView)
                        // Runs only when getStreamerAsSimple returns non-null; otherwise the
                        // follow action is skipped silently.
                        fragment.viewModel.followUser(streamer.id, true)
                    }
                }
            }
            else -> {
                // The author id may be null, and tracking always happens before the comment
                // reaches the view model.
                fragment.viewModel.trackingHelper.trackClick("${fragment.pageView}_Options", comment.getAuthor()?.id)
                fragment.viewModel.onCommentChoose(comment)
            }
        }
    }
}
