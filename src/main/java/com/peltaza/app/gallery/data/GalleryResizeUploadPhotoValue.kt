/*
 * Parcelable width, height and quality triple; @Keep stops code shrinking from stripping or
 * renaming it.
 */
package com.peltaza.app.gallery.data

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class GalleryResizeUploadPhotoValue(
    val width: Int,
    val height: Int,
    val quality: Int
) : Parcelable
