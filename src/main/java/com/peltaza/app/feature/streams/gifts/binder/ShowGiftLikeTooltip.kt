/*
 * Shows a tooltip on the gift like button naming the user, set only on API 26 and above, by
 * performing a long click on it, then stores false under the giftTooltipLike key in StreamPrefs.
 */
package com.peltaza.app.feature.streams.gifts.binder

import android.os.Build

import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.StreamPrefs

class ShowGiftLikeTooltip(private val binder: ReceivedGiftAsLikeBinder, private val user: SimpleUser) : () -> Unit {
    override fun invoke() {
        val onView = binder.likeBtn
        val tooltipText = onView.context.getString(R.string.stream_gifts_like_tooltip, user.name)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            onView.tooltipText = tooltipText
        }
        onView.performLongClick()

        StreamPrefs.sharedPreferences.edit().putBoolean("giftTooltipLike", false).apply()
    }
}
