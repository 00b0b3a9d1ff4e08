/*
 * Deletes the owner's live cover in the background; failures are posted as ShowError events.
 */
package com.peltaza.app.editprofile.photos

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun EditPhotosViewModel.deleteLiveCover() {
    viewModelScope.launch(SafetyIO) {
        repositoryOwner.deleteLiveCover()
    }
}
