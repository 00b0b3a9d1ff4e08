/*
 * Pages a list of photos through ListAdapter, matching items by id and comparing their contents by
 * equality. Each created holder sizes its zoom view to the screen minus the host's status bar
 * height. Drag-to-dismiss is enabled only when the listener allows it. Binding hands the shared
 * Glide RequestManager to the holder, which loads the image.
 */
package com.peltaza.app.profile.data.photo.photoview.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.screenWidthPx

class PhotoViewPagerAdapter(
    private val glide: RequestManager?,
    private val listener: PhotoViewAdapterListener
) : ListAdapter<PhotoViewItem.SimpleImage, RecyclerView.ViewHolder>(callback) {

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    fun getPhotoItem(index : Int): PhotoViewItem.SimpleImage? {
        return currentList.getOrNull(index)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Precondition: glide must be non-null by bind time, or the !! throws.
        when (holder) {
            is PhotoViewVH -> holder.bind(glide!!, getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_photo_view, parent, false)
        return PhotoViewVH(view, listener).apply {
            // Read once per created holder, so later changes to isDismissAvailable do not reach
            // holders that already exist.
            photoViewRoot.isDragEnabled = listener.isDismissAvailable
            photoView.maxWidth = parent.context.screenWidthPx()
            // On a 2340 px tall screen with a 66 px status bar, max height is 2274.
            photoView.maxHeight = parent.context.screenHeightPx() - listener.statusBarHeight
        }
    }

    companion object {
        private val callback = object : DiffUtil.ItemCallback<PhotoViewItem.SimpleImage>() {
            override fun areContentsTheSame(
                oldItem: PhotoViewItem.SimpleImage,
                newItem: PhotoViewItem.SimpleImage
            ): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(
                oldItem: PhotoViewItem.SimpleImage,
                newItem: PhotoViewItem.SimpleImage
            ): Boolean {
                // Identity is the id alone, so an edited photo with the same id is rebound in
                // place rather than replaced.
                return oldItem.id == newItem.id
            }
        }
    }
}
