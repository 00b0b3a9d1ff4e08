/*
 * Handles a tap on a chat comment: if the soft keyboard looks open, the tap only closes it;
 * otherwise promo messages are tracked and routed by their action string, and other comments are
 * tracked and passed to the view model's comment choice.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.getAuthor

internal class CommentClickHandler(
    private val activity: FragmentActivity,
    private val fragment: BaseStreamHostFragment,
    private val view: View
) : (Comment) -> Unit {

    @Suppress("NestedBlockDepth")
    override fun invoke(comment: Comment) {
        val r = Rect()
        val contentView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        val rootView = contentView.rootView
        rootView.getWindowVisibleDisplayFrame(r)
        val screenHeight = rootView.rootView.height
        val location = IntArray(2)
        val contentView1 = activity.findViewById<View>(android.R.id.content) as ViewGroup
        contentView1.getLocationOnScreen(location)
        // Keyboard height is the screen height minus the visible window frame minus the content's
        // top offset; e.g. screen 2000, visible 1200, top 0 gives 800, above the 300 threshold, so
        // the keyboard counts as open.
        val keypadHeight = screenHeight - r.height() - location[1]
        // a keyboard is considered open when it takes more than 15% of the screen
        if (keypadHeight > screenHeight * 0.15) {
            fragment.closeKeyBoard(view.findFocus())
        } else {
            if (comment is Comment.PromoMessage) {
                fragment.viewModel.trackingHelper.trackClickCommentPromoMessage(
                    streamId = fragment.viewModel.streamId,
                    isStreamer = fragment.viewModel.currentUserIsStreamer(),
                    msgId = comment.id,
                    msgText = comment.text
                )
                // Action strings other than those listed, like bundles and gifts, leave the tap as
                // tracking only.
                when (comment.action) {
                    "boosts" -> {
                        fragment.openBoost("streamBoostPromo_learnMore")
                    }
                    "viewers" -> {
                        fragment.viewModel.showViewers(fragment.pageView)
                    }
                    "inviteViewers" -> {
                        // InvitesSentToast is handed over as a callback that shows the
                        // invites-sent message on the stream root.
                        fragment.viewModel.sendInvites(InvitesSentToast(fragment))
                    }
                    "diamondsIntro" -> {
                        fragment.openDiamondsIntro()
                    }
                    "bundles", "gifts" -> {
                        // no action
                    }
                }
            } else {
                fragment.viewModel.trackingHelper.trackClick("${fragment.pageView}_Options", comment.getAuthor()?.id)
                fragment.viewModel.onCommentChoose(comment)
            }
        }
    }
}
