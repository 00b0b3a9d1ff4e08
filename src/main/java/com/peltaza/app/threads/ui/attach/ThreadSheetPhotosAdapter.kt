/*
 * Feeds a RecyclerView with a camera-preview tile and recent-photo tiles, loading photos through
 * the supplied Glide RequestManager. getItemViewType maps each Item subtype to a view type int,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder checks both holder and
 * item types before wiring clicks to the optional Listener. Positions past the list, or unknown
 * types, fall through to -1 and an EmptyViewHolder.
 */
package com.peltaza.app.threads.ui.attach

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import com.peltaza.app.ui.adapters.EmptyViewHolder

class ThreadSheetPhotosAdapter(
    val glide: RequestManager,
    val items: List<Item>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: Listener? = null

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // getOrNull yields null past the end, which lands in the else branch; for example,
        // position 5 in a 3-item list gives -1.
        return when (items.getOrNull(position)) {
            is Item.CameraPreview -> 0
            is Item.RecentPhoto -> 1
            else -> -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> CameraPreviewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_sheet_camera_preview, parent, false)
            )
            1 -> RecentImageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_sheet_photo, parent, false)
            )
            else -> EmptyViewHolder(parent.context)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items.getOrNull(position)
        if (holder is CameraPreviewHolder && item is Item.CameraPreview) {
            // The listener is captured at bind time
            val listener = this.listener
            // A listener assigned after this bind is not seen by this tile until it is bound
            // again.
            holder.itemView.setOnClickListener {
                listener?.onOpenCamera()
            }
        } else if (holder is RecentImageHolder && item is Item.RecentPhoto) {
            // Placeholder and error both show the same color, and the image is center-cropped to
            // the view.
            glide.load(item.url)
                .apply(
                    RequestOptions.placeholderOf(R.color.image_placeholder)
                        .error(R.color.image_placeholder)
                        .centerCrop()
                ).into(holder.imageView)
            holder.itemView.setOnClickListener {
                // Unlike the camera tile, this reads the adapter's current listener at click time.
                listener?.onSelectRecentImage(item.url)
            }
        }
    }

    class CameraPreviewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class RecentImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.imageView)
    }

    sealed class Item {

        object CameraPreview : Item()

        class RecentPhoto(val url: String) : Item()
    }

    interface Listener {

        fun onOpenCamera()

        fun onSelectRecentImage(url: String)
    }
}
