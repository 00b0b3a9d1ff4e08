/*
 * Shows photos in a RecyclerView list, one item_photo_view row each, diffing submitted lists by id
 * and equality. onCreateViewHolder caps the image size to the screen minus the status bar and
 * fades the checkbox while the row is dragged. onBindViewHolder loads the image through Glide and
 * wires the checkbox to the listener. Recycling hides the checkbox, and the listener hears about
 * loads, selection clicks and drag dismissal.
 */
package com.peltaza.app.gallery.viewer.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peltaza.app.R
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.viewer.adapter.holders.PhotoViewItemVH
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.widget.ElasticDragDismissFrameLayout

class PhotoViewAdapter(
  val glide: RequestManager,
  val listener: PhotoViewAdapterListener
) : ListAdapter<PhotoItem, RecyclerView.ViewHolder>(callback) {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    val inflatedView = layoutInflater.inflate(R.layout.item_photo_view, parent, false)
    val holder = PhotoViewItemVH(inflatedView, listener)
    val photoView = holder.photoView
    val context = parent.context

    // Bounding the image by the screen size keeps it inside the area left below the status bar,
    // whose height the listener supplies.
    photoView.maxWidth = context.screenWidthPx()
    photoView.maxHeight = context.screenHeightPx() - listener.getStatusBarHeight()

    holder.photoViewRoot.addListener(object : ElasticDragDismissFrameLayout.ElasticDragDismissCallback() {
      override fun onDrag(
        elasticOffsetX: Float,
        elasticOffsetY: Float,
        elasticOffsetXFraction: Float,
        elasticOffsetYFraction: Float
      ) {
        // The checkbox fades as the horizontal drag fraction grows, for example a fraction of 0.25
        // gives alpha 0.75.
        holder.photoCheckBox.alpha = 1 - elasticOffsetXFraction
      }

      override fun onDragDismissed() {
        // Closing the viewer is left to the listener.
        listener.onDismissFromDrag()
      }
    })

    return holder
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is PhotoViewItemVH) {
      val item = getItem(position)
      holder.run {
        photoView.id = item.id.toInt()
        // The name is built from the item id, so id 42 gives photo42, one per item for
        // shared-element transitions.
        photoView.transitionName = "photo${item.id}"
        photoCheckBox.isChecked = item.isChecked

        // The image is not written to Glide's disk cache, so each bind loads it from its uri
        // again.
        glide.load(item.uri)
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .addListener(object : RequestListener<Drawable> {
            override fun onResourceReady(
              resource: Drawable?,
              model: Any?,
              target: Target<Drawable>?,
              dataSource: DataSource?,
              isFirstResource: Boolean
            ): Boolean {
              // The content background becomes fully opaque 250 ms after the image is ready.
              photoView.postDelayed({
                photoContent.background.alpha = 255
              }, 250L)
              listener.onPhotoLoaded(adapterPosition)
              // Returning false lets Glide still put the drawable into photoView.
              return false
            }

            override fun onLoadFailed(
              e: GlideException?,
              model: Any?,
              target: Target<Drawable>?,
              isFirstResource: Boolean
            ): Boolean { return false }
          })
          .into(photoView)

        photoCheckBox.setOnClickListener {
          // The listener gets the requested state; the box is reverted when it returns false.
          if (!listener.selectPhotoClick(item, photoCheckBox.isChecked)) {
            // Flipping the box back restores the state it had before the click.
            photoCheckBox.isChecked = !photoCheckBox.isChecked
          }
        }
      }
    }
  }

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    super.onViewRecycled(holder)
    if (holder is PhotoViewItemVH) {
      // The checkbox of a recycled holder is hidden when the holder leaves the screen.
      holder.photoCheckBox.invisible()
    }
  }

  companion object {
    val callback: DiffUtil.ItemCallback<PhotoItem> =
      object : DiffUtil.ItemCallback<PhotoItem>() {

        override fun areItemsTheSame(oldItem: PhotoItem, newItem: PhotoItem): Boolean {
          // Rows are matched by id, so an item whose other fields change is updated in place
          // rather than removed and reinserted.
          return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: PhotoItem, newItem: PhotoItem): Boolean {
          // Any difference by == between the items, such as a changed isChecked, rebinds the row.
          return oldItem == newItem
        }
      }
  }
}
