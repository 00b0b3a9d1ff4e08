/*
 * Two marker objects naming which photo action finished successfully.
 */
package com.peltaza.app.editprofile.photos

sealed class ActionSuccessState {
    object SetAsMainAction : ActionSuccessState()
    object DeletePhotoAction : ActionSuccessState()
}
