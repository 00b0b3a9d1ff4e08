/*
 * Posts the photo-verification success state from the view model's scope.
 */
package com.peltaza.app.profile.verification

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun VerificationViewModel.onPhotoVerification() {
    viewModelScope.launch {
        uiState.value = VerificationUiState.PhotoVerificationSuccess
    }
}
