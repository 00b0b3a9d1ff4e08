/*
 * Shows one switch for the camera permission and one for the microphone permission, and lets the
 * user grant them from this screen. Turning a switch on goes through onCheckChange to the
 * PermissionsDelegate, and the system answer comes back in onRequestPermissionsResult, which
 * resets the switches. If a permission is permanently denied, the app's settings page is opened
 * with request code 27, and onActivityResult reads the permissions again on return. Whenever video
 * permissions are held, the shared LiveStreamViewModel is told through allPermissionGranted.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.permissions.PermissionsDelegate
import com.peltaza.app.feature.streams.LiveStreamViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PermissionsFragment : Fragment() {

	/**
	 * Koin's sharedViewModel scopes this to the host activity, so other fragments in that activity
	 * see the same LiveStreamViewModel.
	 */
	val viewModel by sharedViewModel<LiveStreamViewModel>()
	val permissionDelegate = PermissionsDelegate()

	lateinit var permSwitchCamera: SwitchCompat
	lateinit var permSwitchMic: SwitchCompat

	override fun getEnterTransition(): Any = Fade(Fade.IN)

	override fun getExitTransition(): Any = Fade(Fade.OUT)

	/**
	 * Runs for the user's taps and also for changes made in code, such as in initCheckBoxes or
	 * onRequestPermissionsResult.
	 */
	fun onCheckChange(checked: Boolean, button: CompoundButton, event: String) {
		if (checked) {
			// The delegate asks with code 21, and the lambda logs the click event; a true result
			// goes straight to allPermissionGranted.
			if (permissionDelegate.requestPermissions(21) {
					viewModel.trackingHelper.trackClick(event)
				})
				viewModel.allPermissionGranted()
		} else if (button.isPressed) {
			button.isChecked = !checked
		}
	}


	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_stream_permissions, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		AnalyticsLogger.setCurrentScreen(activity, "PermissionsFragment")
		viewModel.trackingHelper.trackPageView("streamMicCamPermission")
		// This must run before initCheckBoxes, because that reads permission state through the
		// delegate.
		permissionDelegate.init(this)
		permSwitchCamera = view.findViewById(R.id.permSwitchCamera)
		permSwitchMic = view.findViewById(R.id.permSwitchMic)
		initCheckBoxes()
		permSwitchCamera.setOnCheckedChangeListener { button, checked -> onCheckChange(checked, button, "stream_cam_allow") }
		permSwitchMic.setOnCheckedChangeListener { button, checked -> onCheckChange(checked, button, "stream_mic_allow") }
		view.findViewById<View>(R.id.streamActionClose).setOnClickListener { activity?.onBackPressed() }
	}

	fun initCheckBoxes() {
		permSwitchCamera.isChecked = permissionDelegate.hasCameraPermissions()
		permSwitchMic.isChecked = permissionDelegate.hasAudioPermission()
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// A false result covers both plain and permanent denial; the branch below tells them
		// apart.
		val resultGranted = permissionDelegate.resultGranted(requestCode, permissions, grantResults)

		if (resultGranted) {
			if (permissionDelegate.hasVideoPermissions()) viewModel.allPermissionGranted()

		} else {
			// The settings intent is used only when a context exists and some activity can resolve
			// it; otherwise nothing opens.
			if (permissionDelegate.isPermissionNeverAskAgain(permissions, grantResults)) {
				// permission permanently denied: open the app's settings page, if one can handle it
				val context = context
				val intent = if (context != null) {
					Intent().apply {
						action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
						data = Uri.fromParts("package", context.packageName, null)
					}.takeIf { intent -> intent.resolveActivity(context.packageManager) != null }
				} else null
				if (intent != null) startActivityForResult(intent, 27)
			}
		}
		// The matching switch shows the outcome whether or not settings was opened; any other
		// request code leaves both switches as they are.
		when (requestCode) {
			22 -> permSwitchCamera.isChecked = resultGranted
			26 -> permSwitchMic.isChecked = resultGranted
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// On return from settings, both switches are read again, because the user may have changed
		// either permission there.
		if (requestCode == 27) {// permission by settings
			initCheckBoxes()
			if (permissionDelegate.hasVideoPermissions()) viewModel.allPermissionGranted()
		}
	}
}
