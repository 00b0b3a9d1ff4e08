/*
 * Binds InstagramItem rows, each holding a list of images, into InstagramVH cells that each own a
 * nested ImagesAdapter. Binding only hands item.images to that nested adapter's submitList, which
 * diffs and rebinds the photo grid, and the shared listener travels down to every photo click.
 */
package com.peltaza.app.instagram.photos

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.instagram.InstagramItem
import com.peltaza.app.ui.inflateView

class InstagramPhotosAdapter(private val listener: InstagramPhotosAdapterListener) : ListAdapter<InstagramItem, RecyclerView.ViewHolder>(
    DIFF_CALLBACK) {

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    holder as InstagramVH
    val item = getItem(position)
    holder.adapter.submitList(item.images)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = parent.inflateView(R.layout.item_instagram_grid)
    return InstagramVH(view, listener)
  }

  companion object {
    /**
     * Rows match by full equality and count as unchanged when their image lists are equal.
     */
    private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<InstagramItem>() {
      override fun areItemsTheSame(oldItem: InstagramItem, newItem: InstagramItem): Boolean {
        return oldItem == newItem
      }

      override fun areContentsTheSame(oldItem: InstagramItem, newItem: InstagramItem): Boolean {
        return oldItem.images == newItem.images
      }
    }
  }
}
