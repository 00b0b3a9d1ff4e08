/*
 * Dialog that explains a missing permission and sends the user to this app's system settings page.
 * The host sets permissionType, and optionally trackService, before showing it. onCreateView maps
 * the type to a tracking name, logs a page view and builds the Anko layout, whose settings action
 * logs a click, opens settings and dismisses. Without a permissionType the dialog dismisses itself
 * and shows nothing.
 */
package com.peltaza.app.common.utils.permissions

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.ui.permission.permissionRequestDialog
import org.jetbrains.anko.support.v4.UI

class PermissionRequestDialogFragment : DialogFragment() {
    /**
     * Must be set before the view is created; null makes the dialog dismiss itself.
     */
    var permissionType: Int? = null
    /**
     * When null, both tracking events are skipped through the safe calls.
     */
    var trackService: TrackService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.Theme_AppCompat_NoActionBar
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        permissionType?.let { permissionType ->
            val permissionTypeTracking = when (permissionType) {
                0 -> "location"
                1 -> "mic"
                2 -> "camera"
                3 -> "storage"
                else -> "invalid"
            }

            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            trackService?.trackEvent("pageview_${permissionTypeTracking}_permission_prompt")
                ?.enqueue(TrackingRequestCallback)

            return UI {
                permissionRequestDialog(this, permissionType) {
                    trackService?.trackEvent("click_${permissionTypeTracking}_permission_prompt_settings")
                        ?.enqueue(TrackingRequestCallback)
                    requireContext().openSettings()
                    dismiss()
                }
            }.view
        } ?: run {
            dismissAllowingStateLoss()
            return null
        }
    }

    private fun Context.openSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", packageName, null)
        }

        // Starts the activity only if one resolves the intent, so a device without this screen
        // does nothing.
        intent.resolveActivity(packageManager)?.let {
            startActivity(intent)
        }
    }
}
