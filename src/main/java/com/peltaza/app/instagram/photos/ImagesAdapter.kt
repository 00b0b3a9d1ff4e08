/*
 * Binds a flat list of InstagramImage items into photo cells, loading each URL with Glide and
 * reporting taps through InstagramPhotosAdapterListener. InstagramVH creates one instance per grid
 * row and feeds it with submitList, and ListAdapter diffs each new list with DiffCallback before
 * rebinding.
 */
package com.peltaza.app.instagram.photos

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.peltaza.app.R
import com.peltaza.app.instagram.InstagramImage
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView

class ImagesAdapter(
    private val listener: InstagramPhotosAdapterListener) : ListAdapter<InstagramImage, RecyclerView.ViewHolder>(
    DiffCallback) {

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    holder as ImageViewHolder
    val item = getItem(position)
    // The view tag and transition name both come from index plus one, so index 0 gives tag 1L and
    // name photo1, which keeps each cell's shared-element name distinct per image.
    holder.photoView.tag = item.index + 1L
    holder.photoView.transitionName = "photo${item.index + 1L}"
    holder.glide.load(item.url)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(holder.photoView)
    // Each bind replaces the click handler, so a recycled cell always reports the item it
    // currently shows.
    holder.photoView.onSingleClick {
      holder.listener.onItemClick(item, it)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    ImageViewHolder(parent.inflateView(R.layout.item_instagram_photo), listener)


  class ImageViewHolder(view: View, val listener: InstagramPhotosAdapterListener) : RecyclerView.ViewHolder(view) {
    val photoView = itemView.findViewById<ImageView>(R.id.img_instagram_photo)
    val glide = Glide.with(photoView)
  }

  companion object {
    /**
     * Identity uses full equality, while contents compare only the URL.
     */
    val DiffCallback = object : DiffUtil.ItemCallback<InstagramImage>() {
      override fun areItemsTheSame(oldItem: InstagramImage, newItem: InstagramImage): Boolean {
        return oldItem == newItem
      }

      override fun areContentsTheSame(oldItem: InstagramImage, newItem: InstagramImage): Boolean {
        return oldItem.url == newItem.url
      }
    }
  }
}
