/*
 * Lists profile gifts, each with an image loaded through glide with a placeholder and a combo
 * label. DiffUtil matches rows by gift id and rebinds a row when equals reports the item changed.
 */
package com.peltaza.app.profile.data.ui.binders

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.gifts.ui.showCombo
import com.peltaza.app.profile.data.local.ProfileGiftItem
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.inflateView

class ProfileGiftAdapter : ListAdapter<ProfileGiftItem, RecyclerView.ViewHolder>(DIFF) {

    class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        parent.inflateView(R.layout.gift_profile_item)
    ) {
        val image: ImageView = itemView.findViewById(R.id.profileItemGiftImage)
        val comboView: TextView = itemView.findViewById(R.id.profileItemGiftCombo)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        holder as ViewHolder
        val gift = getItem(position)

        // set grey tint for imageView placeholder
        if (gift.image.isEmpty() || gift.image.isBlank())
            // A blank image string tints the placeholder grey. Otherwise the filter is cleared, so
            // a tint left from a recycled row does not color a loaded image.
            holder.image.setColorFilter(ContextCompat.getColor(holder.itemView.context, R.color.grey_3))
        else
            holder.image.clearColorFilter()

        holder.image.glide(gift.image, R.drawable.ic_gift_placeholder, false)
        holder.comboView.showCombo(gift.combo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(parent)
    }

    companion object DIFF : DiffUtil.ItemCallback<ProfileGiftItem>() {
        /**
         * The same id means the same gift, so a changed field is treated as an update of that row,
         * not a removal and an insertion.
         */
        override fun areItemsTheSame(oldItem: ProfileGiftItem, newItem: ProfileGiftItem): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ProfileGiftItem, newItem: ProfileGiftItem): Boolean =
            oldItem == newItem
    }
}
