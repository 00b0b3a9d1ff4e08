/*
 * Opens the custom gallery from the create-experience fragment so the user can pick a photo. It
 * reads the stored owner id, then starts the gallery on the Main context.
 */
package com.peltaza.app.experienceV2.ui.create

import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.utils.Main
import com.peltaza.app.gallery.utils.CustomGalleryIntentResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class OpenGalleryBlock(private val fragment: CreateExperienceFragmentV2) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // If no id is stored, -1 is passed on to the gallery as the user id.
        val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
        // The preferences read runs in the caller's context. Only the gallery launch switches to
        // Main.
        withContext(Main) {
            // One photo (the cover), uploaded with the gallery's photo type "4".
            CustomGalleryIntentResolver.startGalleryFromFragment(
                fragment = fragment,
                maxPhotos = 1,
                userId = ownerId,
                uploadPhotoType = "4"
            )
        }
    }

}
