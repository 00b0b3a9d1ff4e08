/*
 * One-shot signals for the photo screen: fixed moderation and deletion notices, an error carrying
 * its throwable, and a success with an optional action.
 */
package com.peltaza.app.editprofile.photos

sealed class EditPhotosUiEvents {
    object PHOTO_IN_MODERATE : EditPhotosUiEvents()
    object PHOTO_BAD : EditPhotosUiEvents()
    object CANNOT_DELETE_AVATAR : EditPhotosUiEvents()
    object LIVE_COVER_IN_MODERATE : EditPhotosUiEvents()
    object LIVE_COVER_BAD : EditPhotosUiEvents()
    class ShowError(val throwable: Throwable) : EditPhotosUiEvents()
    /**
     * action may be null, which signals success without naming a specific action.
     */
    class ActionSuccess(val action: ActionSuccessState?) : EditPhotosUiEvents()
}
