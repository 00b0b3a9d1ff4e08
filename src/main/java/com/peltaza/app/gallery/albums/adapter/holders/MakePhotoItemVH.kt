/*
 * Holder for the make-photo tile; it keeps the listener, and the adapter attaches the tile's click
 * on each bind.
 */
package com.peltaza.app.gallery.albums.adapter.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.gallery.albums.adapter.GalleryPhotoAdapterListener

class MakePhotoItemVH(view: View, internal val listener: GalleryPhotoAdapterListener) : RecyclerView.ViewHolder(view)
