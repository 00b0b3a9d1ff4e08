/*
 * Saves a new photo order by turning each edited item back into a SimpleImage that keeps its id,
 * url, status, order, progress, server id and placeholder flag, then passing the list to
 * updateOrdering on SafetyIO. A null list becomes an empty list, so updateOrdering is still
 * called. Order values are passed exactly as they arrive, with no re-sorting or renumbering here.
 */
package com.peltaza.app.editprofile.photos

import androidx.lifecycle.viewModelScope
import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import kotlinx.coroutines.launch

fun EditPhotosViewModel.photosReordered(photos: List<EditPhotoItem>?) {
    viewModelScope.launch(SafetyIO) {
        repositoryOwner
                .updateOrdering(
                        photos
                                ?.map { photo ->
                                    PhotoViewItem.SimpleImage(
                                            id = photo.id,
                                            imageUrl = photo.url,
                                            status = photo.status,
                                            order = photo.order,
                                            uploadProgress = photo.uploadProgress,
                                            serverId = photo.serverId,
                                            isPlaceholder = photo.isPlaceholder
                                    )
                                }
                                ?: emptyList()
                )
    }
}
