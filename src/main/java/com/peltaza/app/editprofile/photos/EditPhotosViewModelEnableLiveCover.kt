/*
 * Turns the owner's live cover on or off through the repository, and failures are posted as
 * ShowError events.
 */
package com.peltaza.app.editprofile.photos

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun EditPhotosViewModel.enableLiveCover(isChecked: Boolean) {
    viewModelScope.launch(SafetyIO) {
        repositoryOwner.enableLiveCover(isChecked)
    }
}
