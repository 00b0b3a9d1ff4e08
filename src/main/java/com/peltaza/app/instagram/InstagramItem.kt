/*
 * Holds one group of images, and defaults to an empty list. The toRecyclerModel helpers fill it
 * with at most six images each.
 */
package com.peltaza.app.instagram

data class InstagramItem(
    val images: List<InstagramImage> = mutableListOf()
)
