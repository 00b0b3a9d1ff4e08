/*
 * Models a cover upload as empty, started with a temporary Uri, or finished with a nullable photo
 * id.
 */
package com.peltaza.app.experienceV2.ui.create

import android.net.Uri

sealed class CreateExpCoverState {
    object EmptyCoverUpload: CreateExpCoverState()
    data class StartCoverUpload(val tmp: Uri): CreateExpCoverState()
    data class FinishCoverUpload(val photoId: Long?): CreateExpCoverState()
}
