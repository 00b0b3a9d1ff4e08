/*
 * Sends a photo-drag tracking event with the dragged photo's server id and its one-based position,
 * taken from that photo's order in the passed list.
 */
package com.peltaza.app.editprofile.photos

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import kotlinx.coroutines.launch

fun EditPhotosViewModel.trackDragging(photos: List<EditPhotoItem>, dragPhoto: EditPhotoItem?) {
    viewModelScope.launch(SafetyIO) {
        // If dragPhoto is null or its id is not in the list, position is -1 and is sent as 0. A
        // null dragPhoto also writes null as photoId. For example, order 2 is sent as position 3.
        val position: Int = photos
                .firstOrNull { dragPhoto != null && it.id == dragPhoto.id }
                ?.order
                ?: -1
        trackService
                .trackEvent(
                        action = "click_drag_photo",
                        context = "{\"photoId\": ${dragPhoto?.serverId}, " +
                                "\"position\": ${position + 1} }"
                ).enqueue(TrackingRequestCallback)
    }
}
