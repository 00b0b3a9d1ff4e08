/*
 * Sealed set of photo verification screen states: asking for or being denied a permission, and
 * starting, failing, finishing or cancelling a photo download with its target file.
 */
package com.peltaza.app.presentation.ui.fragments.photo.verification

import java.io.File

sealed class PhotoVerificationUiState {
    class ShowPermission(val permission: Int) : PhotoVerificationUiState()
    object OnPermissionDenied : PhotoVerificationUiState()
    class OnStartDownLoadPhoto(val image: File) : PhotoVerificationUiState()
    object OnFailedDownloadPhoto : PhotoVerificationUiState()
    object OnFinishDownloadPhoto : PhotoVerificationUiState()
    object OnCanceledDownloadPhoto : PhotoVerificationUiState()
}
