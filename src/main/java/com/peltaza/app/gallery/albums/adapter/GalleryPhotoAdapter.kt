/*
 * Feeds a RecyclerView grid with two kinds of square tiles: a make-photo tile and photo tiles
 * loaded through Glide. ListAdapter diffs each submitted list with the item callback,
 * getItemViewType maps each item class to a view type, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder wires image loading, selection and clicks. Tile size and every user
 * action go through GalleryPhotoAdapterListener. Each photo holder keeps the adapter's Glide
 * manager so onViewRecycled can cancel that holder's load.
 */
package com.peltaza.app.gallery.albums.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions.centerCropTransform
import com.bumptech.glide.request.target.Target
import com.peltaza.app.R
import com.peltaza.app.gallery.albums.adapter.holders.GalleryPhotoItemVH
import com.peltaza.app.gallery.albums.adapter.holders.MakePhotoItemVH
import com.peltaza.app.gallery.data.GalleryPhotoItem
import com.peltaza.app.gallery.data.MakePhotoItem
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible

class GalleryPhotoAdapter(
    val glide: RequestManager,
    private val listener: GalleryPhotoAdapterListener
) : ListAdapter<GalleryPhotoItem, RecyclerView.ViewHolder>(callback) {

    /** Read by the album's return transition to find the photo's view. */
    public override fun getItem(position: Int): GalleryPhotoItem = super.getItem(position)

    companion object {
        // Two entries count as the same item when their ids match, and their contents are compared
        // with equals, so a changed field triggers a rebind only if equals takes that field into
        // account.
        val callback = object : DiffUtil.ItemCallback<GalleryPhotoItem>() {
            override fun areItemsTheSame(
                oldItem: GalleryPhotoItem,
                newItem: GalleryPhotoItem
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: GalleryPhotoItem,
                newItem: GalleryPhotoItem
            ): Boolean {
                return oldItem == newItem
            }

        }
    }

    // View types: 0 is the "make photo" tile, 1 is a gallery photo
    override fun getItemViewType(position: Int): Int {
        // The numbers returned here are what onCreateViewHolder switches on, so the two mappings
        // must stay in step.
        return when (getItem(position)) {
            is MakePhotoItem -> 0
            is PhotoItem -> 1
            else -> TODO("No photo item found")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GalleryPhotoItemVH -> {
                // The cast holds because only PhotoItem positions get view type 1, and that view
                // type creates this holder.
                val photo = getItem(position) as PhotoItem
                holder.apply {
                    this.glide = this@GalleryPhotoAdapter.glide

                    // The view id and transition name both come from the photo id, so id 42 gives
                    // the transition name photo42, which gives each tile its own name for a
                    // shared-element transition.
                    photoView.id = photo.id.toInt()
                    photoView.transitionName = "photo${photo.id}"

                    // Width and height are set again on every bind, so a recycled holder takes the
                    // size the listener currently reports.
                    photoView.layoutParams = FrameLayout.LayoutParams(
                        listener.sizeOfItem(),
                        listener.sizeOfItem()
                    )

                    // The checkbox stays hidden until the image is ready, and it stays hidden if
                    // the load fails.
                    photoSelect.invisible()
                    // The override call decodes the image at tile size, and the placeholder colour
                    // shows until the cross-fade.
                    this@GalleryPhotoAdapter.glide.load(photo.uri)
                        .apply(
                            centerCropTransform()
                                .placeholder(R.color.main_gallery_photo_background)
                                .override(listener.sizeOfItem(), listener.sizeOfItem())
                        )
                        .transition(withCrossFade())
                        .addListener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false lets Glide handle the failure on the target as
                                // usual.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // The checkbox is shown only after the real image arrives, not
                                // over the placeholder.
                                photoSelect.visible()
                                // Returning false lets Glide still put the drawable into
                                // photoView.
                                return false
                            }
                        })
                        .into(photoView)

                    // adapterPosition is read at click time, so it reflects any moves since this
                    // bind.
                    itemView.onSingleClick {
                        listener.onPhotoClick(photoView, photo, adapterPosition)
                    }

                    photoSelect.isChecked = photo.isChecked

                    // By the time this runs the CheckBox has already toggled, so the value passed
                    // in is the new state. When the listener returns false, for example when it
                    // refuses a selection, the box is forced back to unchecked.
                    photoSelect.setOnClickListener {
                        val isChecked = listener.selectPhotoClick(photo, photoSelect.isChecked, adapterPosition)
                        if (!isChecked)
                            photoSelect.isChecked = false
                    }
                }
            }

            is MakePhotoItemVH -> {
                holder.apply {
                    itemView.onSingleClick { listener.makePhotoClick() }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The make-photo tile is sized once, at creation, rather than on each bind.
            0 -> MakePhotoItemVH(
                LayoutInflater.from(parent.context).inflate(R.layout.item_make_photo_gallery, parent, false).apply {
                    layoutParams = FrameLayout.LayoutParams(listener.sizeOfItem(), listener.sizeOfItem())
                }, listener)

            1 -> GalleryPhotoItemVH(
                LayoutInflater.from(parent.context).inflate(R.layout.item_photo_gallery, parent, false),
                listener
            )
            else -> TODO("No photo item found")
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is GalleryPhotoItemVH -> {
                holder.apply {
                    // Clearing cancels any pending request and releases the image, so a reused
                    // view does not show the previous photo. glide is null only for a holder that
                    // was never bound.
                    glide?.clear(photoView)
                }
            }
        }
    }
}
