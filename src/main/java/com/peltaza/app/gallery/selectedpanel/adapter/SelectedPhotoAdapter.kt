/*
 * Shows PhotoItem thumbnails in a RecyclerView through ListAdapter, which diffs each submitted
 * list by id first and then by equality. Every row is a SelectedPhotoItemVH, inflated from one of
 * two layouts chosen by isCropMode. Binding hands the row the shared Glide manager, and recycling
 * tells the row to clear its image load.
 */
package com.peltaza.app.gallery.selectedpanel.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.selectedpanel.adapter.holders.SelectedPhotoItemVH

class SelectedPhotoAdapter(
    private val isCropMode: Boolean,
    private val glide: RequestManager,
    private val listener: SelectedPhotoAdapterListener
) : ListAdapter<PhotoItem, RecyclerView.ViewHolder>(callback) {

    /**
     * Only SelectedPhotoItemVH is created by onCreateViewHolder, so the when needs no other
     * branch.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SelectedPhotoItemVH -> holder.bind(glide, getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // isCropMode is fixed at construction, so every row of one adapter uses the same layout,
        // and viewType is ignored.
        val view = if (isCropMode) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_photo_selected_crop, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_photo_selected, parent, false)
        }

        return SelectedPhotoItemVH(view, listener)
    }

    /**
     * Clearing on recycle cancels the row's Glide request, so an old image cannot land in a reused
     * row.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is SelectedPhotoItemVH -> holder.clear()
        }
    }

    companion object {
        private val callback = object : DiffUtil.ItemCallback<PhotoItem>() {
            override fun areItemsTheSame(oldItem: PhotoItem, newItem: PhotoItem): Boolean {
                // Identity is the id alone, and equality then decides whether the same row needs
                // rebinding.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: PhotoItem, newItem: PhotoItem): Boolean {
                return oldItem == newItem
            }
        }
    }
}
