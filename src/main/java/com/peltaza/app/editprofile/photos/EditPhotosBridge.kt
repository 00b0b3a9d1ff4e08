/*
 * Hooks the photo editor calls on its host to refresh the user, check capabilities and start
 * live-cover recording.
 */
package com.peltaza.app.editprofile.photos

import androidx.fragment.app.FragmentManager

interface EditPhotosBridge {
    fun updateUser()
    fun facebookAvailable(): Boolean
    fun canReorder(): Boolean
    fun openRecordLiveCover(fragmentManager: FragmentManager, callback: () -> Unit)
}
