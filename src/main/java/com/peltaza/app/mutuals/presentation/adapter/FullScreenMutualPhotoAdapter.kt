/*
 * Shows a mutual user's photos, one image per row, and loads each from its urlO through the Glide
 * RequestManager passed in. Every load shares the same RequestListener, so the owner sees success
 * or failure for all photos. Each view holder builds its Glide options once, and binding only
 * applies them to a new load into that holder's ImageView.
 */
package com.peltaza.app.mutuals.presentation.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.screenWidthPx

class FullScreenMutualPhotoAdapter(
    val glide: RequestManager,
    private val glideListener: RequestListener<Drawable>
) : ListAdapter<Image, RecyclerView.ViewHolder>(diffCallback) {
    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<Image>() {
            override fun areItemsTheSame(oldItem: Image, newItem: Image) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Image, newItem: Image) =
                oldItem == newItem
        }
    }

    class MutualImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mutualUserPhoto: ImageView = itemView.findViewById(R.id.mutual_image)
        /**
         * Built once per holder: high priority, automatic disk caching, a placeholder while
         * loading, and a target size of half the screen in each dimension. For example, a 1080 by
         * 1920 screen gives 540 by 960.
         */
        val requestOption: RequestOptions = RequestOptions.priorityOf(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(R.drawable.bg_placeholder_rectangle)
            .override(
                view.context.screenWidthPx() / 2,
                view.context.screenHeightPx() / 2
            )
    }

    /**
     * Made public and bounds-checked: an index outside currentList returns null instead of
     * throwing.
     */
    public override fun getItem(position: Int): Image? {
        return currentList.getOrNull(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MutualImageViewHolder(parent.inflateView(R.layout.item_mutual_dialog_photo))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position past the end of currentList skips binding entirely.
        val item = currentList.getOrNull(position) ?: return
        // Only MutualImageViewHolder is handled; any other holder type is left untouched.
        when (holder) {
            is MutualImageViewHolder -> glide.load(item.urlO)
                .apply(holder.requestOption)
                .listener(glideListener)
                .into(holder.mutualUserPhoto)
        }
    }
}
