/*
 * Styles the round action button on center event cards for four states: unblur, message, major
 * crush and like. The last two show the emoji from the funnel reactions when one is set, and fall
 * back to a built-in drawable when it is not.
 */
package com.peltaza.app.center.adapters.holders

import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.widget.image.IconOrEmojiView

class CenterActionButtonIconBinder(
    reactions: FunnelResponse.Reactions?
) {

    /**
     * This is null when the reactions, the reaction or its emoji is missing. An empty emoji is
     * also turned into null, so it falls back to the drawable.
     */
    val majorCrushReaction = reactions?.majorCrush?.emoji?.takeIf { it.isNotEmpty() }
    val likeReaction = reactions?.like1?.emoji?.takeIf { it.isNotEmpty() }

    fun bindUnblur(view: IconOrEmojiView) {
        val padding = view.context.dpToPx(8f)
        view.setPadding(padding, padding, padding, padding)
        view.setBackgroundResource(R.drawable.btn_center_unblur)
        view.setImageResource(R.drawable.ic_center_show)
    }

    fun bindMessageButton(view: IconOrEmojiView) {
        val padding = view.context.dpToPx(10f)
        view.setPadding(padding, padding, padding, padding)
        view.setBackgroundResource(R.drawable.btn_center_chr)
        view.setImageResource(R.drawable.ic_center_chatrequest_2)
        view.setImageTintList(ContextCompat.getColorStateList(view.context, R.color.black))
    }

    fun bindMajorCrush(view: IconOrEmojiView) {
        view.setBackgroundResource(R.drawable.bg_circle_feature_major_crush)
        if (majorCrushReaction == null) {
            val padding = view.context.dpToPx(8f)
            view.setPadding(padding, padding, padding, padding)
            view.setImageResource(R.drawable.love_letter)
        } else {
            // With an emoji, padding is removed so the emoji fills the button.
            view.setPadding(0, 0, 0, 0)
            view.content = majorCrushReaction
        }
    }

    fun bindLikeButton(view: IconOrEmojiView) {
        view.setBackgroundResource(R.drawable.btn_center_like)
        if (likeReaction == null) {
            // The fallback icon gets 6dp of padding and a yellow tint.
            val padding = view.context.dpToPx(6f)
            view.setPadding(padding, padding, padding, padding)
            view.setImageResource(R.drawable.regular_face_smiling_fill)
            view.setImageTintList(ContextCompat.getColorStateList(view.context, R.color.sassy_yellow))
        } else {
            // Clears any tint left from an earlier bind so it does not color the emoji.
            view.setImageTintList(null)
            view.setPadding(0, 0, 0, 0)
            view.content = likeReaction
        }
    }
}
