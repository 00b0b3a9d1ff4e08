/*
 * Binds a paged list of gift entries to rows that each show the sender's avatar and name, an
 * online dot, the gift image, a relative "time ago" label and a combo count. Paging decides row
 * identity by id and rebinds a row only when the entity's equals reports a change. The single
 * click callback passed to the adapter is handed to every ViewHolder and gets the sender's userId.
 */
package com.peltaza.app.gifts.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.gifts.entity.MeGiftEntity
import com.peltaza.app.gifts.ui.showCombo
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.inflateView
import java.util.concurrent.TimeUnit

class MeGiftsPagingAdapter(
    val itemClickListener: (Long) -> Unit
) : PagingDataAdapter<MeGiftEntity, MeGiftsPagingAdapter.ViewHolder>(GIFT_DIFF) {

    companion object {
        val GIFT_DIFF = object : DiffUtil.ItemCallback<MeGiftEntity>() {
            // Rows match when ids match, so an entry whose fields change keeps its row and is
            // rebound rather than removed and reinserted.
            override fun areItemsTheSame(
                oldItem: MeGiftEntity,
                newItem: MeGiftEntity
            ): Boolean = oldItem.id == newItem.id

            // Whether a changed field triggers a rebind depends on how MeGiftEntity defines
            // equals.
            override fun areContentsTheSame(
                oldItem: MeGiftEntity,
                newItem: MeGiftEntity
            ): Boolean = oldItem == newItem
        }
    }


    class ViewHolder(
        view: View,
        val itemClickListener: (Long) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.image_avatar)
        val gift: ImageView = view.findViewById(R.id.image_gift)
        val onlineIndicator: View = view.findViewById(R.id.image_online_indicator)
        val gifterName: TextView = view.findViewById(R.id.text_gifter_name)
        val timePassed: TextView = view.findViewById(R.id.text_time_passed)
        val giftCombo: TextView = view.findViewById(R.id.text_gift_combo)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null item, which is a placeholder that has not loaded yet, leaves the row as it is.
        getItem(position)?.let { item ->
            holder.avatar.glide(item.userAvatar, withPlaceholder = true, circleCrop = true)
            holder.gift.glide(item.imageUrl, true)
            holder.onlineIndicator.isVisible = item.isUserOnline
            holder.gifterName.text = item.userName
            val context = holder.itemView.context
            // createdTs is in seconds
            val secondsPassed = (System.currentTimeMillis() - item.createdTs * 1000L) / 1000
            // Branches are checked in order: under a minute shows seconds, under an hour minutes,
            // under a day hours, under 30 days days, under 90 days months, and anything older a
            // fixed string. Each unit count is truncated, so 5000 seconds shows 1 hour.
            holder.timePassed.text = when {
                secondsPassed < 60L -> {
                    val value = TimeUnit.SECONDS.convert(secondsPassed, TimeUnit.SECONDS).toInt()
                    // The value is passed twice, once to pick the plural form and once as the
                    // format argument.
                    context.resources.getQuantityString(R.plurals.seconds_ago, value, value)
                }
                secondsPassed < 3600L -> {
                    val value = TimeUnit.MINUTES.convert(secondsPassed, TimeUnit.SECONDS).toInt()
                    context.resources.getQuantityString(R.plurals.minutes_ago, value, value)
                }
                secondsPassed < 86400L -> {
                    val value = TimeUnit.HOURS.convert(secondsPassed, TimeUnit.SECONDS).toInt()
                    context.resources.getQuantityString(R.plurals.hours_ago, value, value)
                }
                secondsPassed < 2592000L -> {
                    val value = TimeUnit.DAYS.convert(secondsPassed, TimeUnit.SECONDS).toInt()
                    context.resources.getQuantityString(R.plurals.days_ago, value, value)
                }
                secondsPassed < 7776000L -> {
                    // Months are whole days divided by 30, so 45 days (3,888,000 seconds) shows 1
                    // month, and this branch only ever yields 1 or 2.
                    val value = TimeUnit.DAYS.convert(secondsPassed, TimeUnit.SECONDS).toInt() / 30
                    context.resources.getQuantityString(R.plurals.months_ago, value, value)
                }
                else -> context.getString(R.string.long_time_ago)
            }
            holder.giftCombo.showCombo(item.comboCount)

            // The listener is set again on every bind, so a recycled row reports the userId of the
            // item it now shows.
            holder.itemView.setOnClickListener {
                holder.itemClickListener(item.userId)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            view = parent.inflateView(R.layout.item_gift_me),
            itemClickListener = itemClickListener
        )
    }


}
