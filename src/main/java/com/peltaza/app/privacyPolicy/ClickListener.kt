/*
 * Turns a view click into one of several screen actions, chosen by the integer type and applied to
 * the two untyped arguments, which each branch casts to the types it expects. The caller must pair
 * the type with matching arguments, because a mismatch only fails with a ClassCastException when
 * the view is clicked. Type 0 passes a privacy policy button choice to its activity, and types 1
 * to 4 cover event deletion, promo taps, photo selection and video playback. Every other value is
 * treated as a snooze period selection.
 */
package com.peltaza.app.privacyPolicy

import android.net.Uri
import android.view.View
import com.peltaza.app.center.CenterEventsUiState
import com.peltaza.app.center.tabs.BaseCenterEventsFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.model.pojo.thread.VideoMessage
import com.peltaza.app.feature.streams.adapters.PromoMessageDelegate
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.gallery.albums.adapter.holders.GalleryPhotoItemVH
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.activities.thread.holders.VideoRightHolder
import com.peltaza.app.settings.notifications.snooze.DefinedPeriodHolder
import com.peltaza.app.settings.notifications.snooze.NotificationsSnoozeItem
import com.peltaza.app.settings.notifications.snooze.SnoozePeriod

// Click listener shared by several screens; type selects which action runs on data and data2
class ClickListener constructor(val type: Int, private val data: Any, private val data2: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> (data as PrivacyPolicyActivity).onButtonClicked((data2 as ButtonEntity).type)
            1 -> {
                val fragment = data as BaseCenterEventsFragment
                val state = data2 as CenterEventsUiState

                // The event name embeds the fragment's tab name; casting the state to
                // ShowDeleteEventSnackBar throws for any other UI state.
                fragment.centerEventsTrackService.trackService.trackEvent(
                    "click_bar_notificationEvents_${fragment.trackingTabName()}_dlt",
                    (state as CenterEventsUiState.ShowDeleteEventSnackBar).centerEventUserId,
                ).enqueue(TrackingRequestCallback)
                // When onActionClick is null, only the tracking call happens.
                state.onActionClick?.invoke()
            }
            2 -> (data as PromoMessageDelegate).onPromoTap(data2 as Comment.PromoMessage)
            3 -> {
                val photoItem = data as PhotoItem
                val holder = data2 as GalleryPhotoItemVH
                // The checkbox shows the listener's result, not just the toggled flag, so the
                // listener can decline the selection.
                holder.photoSelect.isChecked = holder.listener.selectPhotoClick(
                    photoItem,
                    !photoItem.isChecked,
                    holder.adapterPosition
                )
            }
            4 -> {
                val holder = data2 as VideoRightHolder
                // A null video URL returns here, before the listener is told or any screen opens.
                val videoUri = (data as VideoMessage).videoUrl?.let(Uri::parse) ?: return
                holder.listener?.onVideoPlay()
                FragmentContainerActivity.newInstanceVideoView(holder.itemView.context, videoUri)
            }
            else -> {
                val definedPeriod = data as NotificationsSnoozeItem.DefinedPeriod
                val holder = data2 as DefinedPeriodHolder
                definedPeriod.isChecked = true
                // A Custom period leaves the radio button alone, but the listener still receives
                // the period.
                if (definedPeriod.period !is SnoozePeriod.Custom) {
                    holder.snoozeRadioButton.isChecked = true
                }
                holder.snoozePeriodListener(definedPeriod.period)
            }
        }
    }
}
