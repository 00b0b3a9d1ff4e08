/*
 * Handles clicks for five screens that need two captured values, such as a target and the item or
 * data it acts on. A tag is set by each public constructor, and onClick casts both fields back to
 * that constructor's types before delegating.
 */
package com.peltaza.app.kasha.upsale

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.peltaza.app.center.adapters.holders.WinBackEventVH
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.settings.notifications.root.NotificationSettingsItem
import com.peltaza.app.settings.notifications.root.SnoozeViewHolder
import com.peltaza.app.ui.viewpager.ViewPagerControlView

// classId selects which captured pair handles the click
class BaseUpsaleFragmentClickListener2 private constructor(
    val classId: Int,
    val first: Any,
    val second: Any
) : View.OnClickListener {
    /**
     * Tag 0 passes both the bundle and the clicked view to handleClick2.
     */
    constructor(fragment: BaseUpsaleFragment, bundle: Bundle): this(0 , fragment, bundle)

    constructor(vh: WinBackEventVH, item: CenterEventItem.CenterWinbackPromoHeaderItem): this(1 , vh, item)

    constructor(fragment: StreamHostFragment, user: SimpleUser): this(2 , fragment, user)

    constructor(snooze: NotificationSettingsItem.Snooze, holder: SnoozeViewHolder): this(3 , snooze, holder)

    constructor(pager: ViewPager, view: ViewPagerControlView): this(4 , pager, view)

    override fun onClick(v: View) {
        when (classId) {
            0 -> (first as BaseUpsaleFragment).handleClick2(second as Bundle, v)
            1 -> ((first as WinBackEventVH).listener.onWinBackPromoClick(second as CenterEventItem.CenterWinbackPromoHeaderItem))
            // The run block stops the accept timer only if the helper exists, then returns
            // viewModel. Because of that, the decline for the user's id is sent whether or not a
            // helper is present.
            2 -> ((first as StreamHostFragment).run { liveTalkTimerHelper?.stopAcceptTimer()
                viewModel
            }.declineLiveTalk((second as SimpleUser).id))
            // The enabled flag is read on every click, not at construction, so toggling the snooze
            // item takes effect without rebuilding the listener.
            3 -> (if ((first as NotificationSettingsItem.Snooze).isEnabled) (second as SnoozeViewHolder).snoozeListener.invoke())
            4 -> (first as ViewPager).run {
                // On the first page the control closes instead of going back. On any other page
                // onBack runs first and the page then steps back by one; for example, page 2
                // becomes page 1. Both callbacks are skipped when they are null.
                if (currentItem == 0) (second as ViewPagerControlView).onClose?.invoke()
                else {
                    (second as ViewPagerControlView).onBack?.invoke()
                    currentItem -= 1
                }
            }
            else -> Unit
        }
    }
}
