/*
 * Orders two items by their order field, casting both to EditPhotoItem; passing any other type
 * throws ClassCastException.
 */
package com.peltaza.app.editprofile.photos

import com.peltaza.app.editprofile.photos.entity.EditPhotoItem

class EditPhotosViewModelPhotosReorderedSortedBy2<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = compareValues((a as EditPhotoItem).order, (b as EditPhotoItem).order)
}
