/*
 * Callback interface that receives the list of photos the user picked.
 */
package com.peltaza.app.presentation.ui.fragments.photo.social;

import java.util.List;

public interface OnPhotoPickerItemsListener<T> {
    void onPhotosPicked(List<T> photos);
}
