/*
 * Backs EditPhotosBridge with app-level pieces. Stored preferences answer whether reordering and
 * Facebook are available. The live-cover recording fragment is placed in the edit-profile
 * container, and user updates are announced on the app event bus.
 */
package com.peltaza.app.editprofile

import androidx.fragment.app.FragmentManager
import com.peltaza.app.R
import com.peltaza.app.data.events.ProfileEvents
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.editprofile.photos.EditPhotosBridge
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.fragments.stories.record.RecordLiveCoverFragment

class EditPhotosBridgeApp(private val preferencesHelper: PreferencesHelper) : EditPhotosBridge {

    override fun canReorder() =
        preferencesHelper.getFunnelSettings().reorderPhotosAvailable

    /**
     * Facebook is offered unless the stored warmup has isChina true, so a missing warmup or a null
     * flag both yield true.
     */
    override fun facebookAvailable() =
        preferencesHelper.getWarmupResponse()?.isChina?.not() ?: true

    override fun openRecordLiveCover(manager: FragmentManager, onAddButton: () -> Unit) {
        val fragment = RecordLiveCoverFragment.newInstance(
            ctx = "",
            listener = object : RecordLiveCoverFragment.Listener {
                // Only the story-added callback reaches the caller; closing does nothing here.
                override fun onStoryAdded() {
                    onAddButton.invoke()
                }

                override fun onClose() {
                }
            },
        )

        // The replace runs synchronously and won't throw if the state is already saved, but the
        // change can then be lost on restore.
        manager.beginTransaction()
            .replace(R.id.edit_profile_fragment_container, fragment, "RecordLiveCover")
            .commitNowAllowingStateLoss()
    }

    override fun updateUser() {
        // The bus event is posted instead of updating directly, so subscribers do the refresh.
        AppDelegate.bus.post(ProfileEvents.UpdateProfile())
    }
}
