/*
 * Callbacks from selected-photo rows: a tap report with view and position, and a per-position
 * selection query.
 */
package com.peltaza.app.gallery.selectedpanel.adapter

import android.view.View
import com.peltaza.app.gallery.data.PhotoItem

interface SelectedPhotoAdapterListener {

    fun onPhotoClick(view: View, photo: PhotoItem, position: Int)

    fun checkIsSelected(position: Int): Boolean

}
