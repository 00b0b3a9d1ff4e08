/*
 * Handles the settings button on a permission prompt: it tracks the click, opens this app's
 * details page in system settings and removes the prompt view. In verification mode it also
 * dismisses the dialog.
 */
package com.peltaza.app.presentation.ui.fragments.photo.verification

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout

import com.peltaza.app.common.remote.TrackingRequestCallback

import kotlin.jvm.internal.Ref

class PhotoVerificationPermissionSettingsAction(
    private val fragment: PhotoVerificationFragment,
    private val permission: String,
    private val layout: FrameLayout,
    private val permView: Ref.ObjectRef<View>
) : () -> Unit {
    override fun invoke() {
        fragment.mTrackService.trackEvent("click_" + permission + "_permission_prompt_settings")
            .enqueue(TrackingRequestCallback)
        val it = layout.context
        val intent = Intent()
        intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", it.packageName, null)
        val settings = intent
        // Launching only when resolveActivity finds a handler avoids ActivityNotFoundException.
        if (settings.resolveActivity(it.packageManager) != null) {
            it.startActivity(settings)
        }
        // The view is read from the Ref when the action runs, so it removes whatever view the
        // caller stored there last.
        layout.removeView(permView.element)
        if (fragment.isOnVerification) fragment.dismiss()
    }
}
