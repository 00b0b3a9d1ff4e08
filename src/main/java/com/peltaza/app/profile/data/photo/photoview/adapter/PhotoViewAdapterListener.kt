/*
 * Host callbacks the photo pager, its holders and listeners use.
 */
package com.peltaza.app.profile.data.photo.photoview.adapter

interface PhotoViewAdapterListener {
    val statusBarHeight: Int
    val isDismissAvailable: Boolean
    fun onPhotoLoaded(position : Int)
    fun onDismissFromDrag()
}
