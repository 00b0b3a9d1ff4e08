/*
 * Binds one streamer row, made of a name, a switch and a circle-cropped avatar, and routes user
 * input to the two callbacks handed in by the adapter. Switch changes pass through
 * CheckedChangeListener and CheckedListener to switchListener. A tap on the row goes through
 * ClickListener, which flips the switch itself and calls switchListener directly. An avatar tap
 * goes through ProfileClickListener to profileListener. Listeners are recreated on every bind, so
 * each one holds the item bound last.
 */
package com.peltaza.app.settings.notifications.streamers

import android.view.View
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import com.peltaza.app.R
import com.peltaza.app.settings.notifications.data.entity.NotificationsSettingsItemEntity

class StreamerViewHolder(
    view: View,
    val switchListener: (entity: NotificationsSettingsItemEntity, isChecked: Boolean) -> Unit,
    val profileListener: (entity: NotificationsSettingsItemEntity) -> Unit
) : RecyclerView.ViewHolder(view) {
    val streamerNameTextView: TextView
    val streamerSwitch: SwitchCompat
    val imageAvatar: ImageView

    init {
        streamerNameTextView = itemView.findViewById(R.id.text_streamer_name)
        streamerSwitch = itemView.findViewById(R.id.switch_streamer)
        imageAvatar = itemView.findViewById(R.id.image_avatar)
    }

    fun bind(notificationStreamersItem: NotificationStreamersItem) {
        // Only the Streamer subtype can be bound here, and any other NotificationStreamersItem
        // makes this cast throw.
        val item = (notificationStreamersItem as NotificationStreamersItem.Streamer)

        streamerNameTextView.text = item.entity.title
        // The row-level isEnabled decides whether the switch can be used, while the entity's
        // isEnabled is the on/off state it shows.
        streamerSwitch.isEnabled = item.isEnabled
        streamerSwitch.isChecked = item.entity.isEnabled
        // Rows with no avatar URL hide the image, which also leaves no avatar to tap for the
        // profile.
        if (item.entity.avatarUrl != null) { imageAvatar.visibility = View.VISIBLE } else { imageAvatar.visibility = View.GONE }
        val checkedListener = CheckedListener(this, item)
        // Replaces the listener from the previous bind, so later toggles report this row's entity
        // rather than a recycled one.
        streamerSwitch.setOnCheckedChangeListener(CheckedChangeListener(checkedListener))
        itemView.setOnClickListener(ClickListener(item, this, checkedListener))
        val profileClickListener: (View) -> Unit = ProfileClickListener(this, item)
        imageAvatar.setOnClickListener(profileClickListener)
        imageAvatar.load(item.entity.avatarUrl) {
            transformations(CircleCropTransformation())
        }
    }

    class ProfileClickListener(
        private val holder: StreamerViewHolder,
        private val item: NotificationStreamersItem.Streamer
    )
        : Function1<View, Unit> {
        override fun invoke(view: View) {
            holder.profileListener.invoke(item.entity)
        }
    }

    class CheckedListener(
        private val holder: StreamerViewHolder,
        private val item: NotificationStreamersItem.Streamer
    )
        : Function2<CompoundButton, Boolean, Unit> {
        override fun invoke(button: CompoundButton, checked: Boolean) {
            holder.switchListener.invoke(item.entity, checked)
        }
    }

    // Toggles the switch with its listener detached, then reports the new state once.
    class ClickListener(
        private val item: NotificationStreamersItem.Streamer,
        private val holder: StreamerViewHolder,
        private val checkedListener: (CompoundButton, Boolean) -> Unit
    )
        : View.OnClickListener {
        override fun onClick(view: View) {
            // When the row's switch is disabled, taps on the row do nothing.
            if (item.isEnabled) {
                holder.apply {
                    val isChecked = !streamerSwitch.isChecked
                    // Setting isChecked while the listener is attached would also run
                    // CheckedListener, which would invoke switchListener a second time for the
                    // same tap.
                    streamerSwitch.setOnCheckedChangeListener(null)
                    streamerSwitch.isChecked = isChecked
                    // Reattaches the same CheckedListener that bind created, so later direct
                    // switch toggles still reach switchListener for this item.
                    streamerSwitch.setOnCheckedChangeListener(CheckedChangeListener(checkedListener))
                    switchListener.invoke(item.entity, isChecked)
                }
            }
        }
    }

    class CheckedChangeListener(private val checkedListener: (CompoundButton, Boolean) -> Unit)
        : OnCheckedChangeListener {
        /**
         * Adapts the Kotlin function to Android's listener interface, so one CheckedListener can
         * be attached both from bind and from ClickListener.
         */
        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            checkedListener.invoke(button, checked)
        }
    }
}
