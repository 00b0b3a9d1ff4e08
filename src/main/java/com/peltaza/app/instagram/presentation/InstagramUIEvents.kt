/*
 * A closed set of events for the Instagram screen, in which only ShowAccountData carries data: a
 * display name and the items to show.
 */
package com.peltaza.app.instagram.presentation

import com.peltaza.app.instagram.InstagramItem

sealed class InstagramUIEvents {
    object ShowAuth : InstagramUIEvents()
    object HideAuth : InstagramUIEvents()
    data class ShowAccountData(val displayName: String, val images: List<InstagramItem>) :
        InstagramUIEvents()

    object Error : InstagramUIEvents()
    object AuthSuccess : InstagramUIEvents()
    object AuthFailed : InstagramUIEvents()
}
