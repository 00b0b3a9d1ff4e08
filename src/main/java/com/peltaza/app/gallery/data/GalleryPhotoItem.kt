/*
 * Parcelable base for gallery entries, each identified by a Long id.
 */
package com.peltaza.app.gallery.data

import android.os.Parcelable

sealed class GalleryPhotoItem : Parcelable {

    abstract val id: Long
}
