/*
 * Loads the photo limit from owner settings into the presenter's photoLimit.
 */
package com.peltaza.app.presentation.ui.activities.thread

suspend fun ThreadPresenter.loadPhotoLimit() {
    photoLimit = ownerSettings.photoLimit()
}
