@file:JvmName("InstagramItemKt")

package com.peltaza.app.instagram

/**
 * Groups of six; 14 images give groups of 6, 6 and 2, and none give an empty list.
 */
fun InstagramResponse.toRecyclerModel() = images.toRecyclerModel()

/**
 * The same grouping for images kept in the local table.
 */
fun List<InstagramImage>.toRecyclerModel() =
    chunked(6) {
        InstagramItem(images = it.toList())
    }.toList()
