/*
 * Opens the custom gallery from the checklist fragment, passing on the photo limit, user id and
 * Facebook flag carried by an OpenCustomGallery navigation event.
 */
package com.peltaza.app.profile_completion_checklist.presentation

import com.peltaza.app.gallery.utils.CustomGalleryIntentResolver

internal class OpenCustomGalleryAction(private val fragment: ProfileCompletionChecklistFragment, private val navigation: ProfileCompletionChecklistViewModel.NavigationEvent) : () -> Unit {

    override fun invoke() {
        // Throws ClassCastException unless navigation is an OpenCustomGallery event.
        val event = navigation as ProfileCompletionChecklistViewModel.NavigationEvent.OpenCustomGallery
        CustomGalleryIntentResolver.startGalleryFromFragment(
                fragment = fragment,
                maxPhotos = event.maxSelected,
                userId = event.userId,
                isFromFb = event.isFb,
        )
    }
}
