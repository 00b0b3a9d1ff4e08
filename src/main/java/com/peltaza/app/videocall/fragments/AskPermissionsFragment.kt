/*
 * Shows a permission prompt for video calling, picking its text and a request code from which of
 * camera and microphone are still missing, and hands the root view to the shared view model once
 * neither is missing. initViews is the single refresh point: it runs after view creation, after
 * every permission result, and on return from the settings screen under code 27. A denied result
 * that the delegate reports as never-ask-again opens the app's system details screen instead.
 * lastPageView keeps state across refreshes so a page view is tracked only when the shown case
 * changes.
 */
package com.peltaza.app.videocall.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.common.utils.permissions.PermissionsDelegate
import com.peltaza.app.videocall.data.VideoCallViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class AskPermissionsFragment : Fragment() {

    val viewModel: VideoCallViewModel by sharedViewModel()
    /**
     * Case name from the previous refresh; null at first, so the first case shown is always
     * tracked.
     */
    private var lastPageView: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_ask_permissions, container, false)
    }

    override fun getEnterTransition(): Any? = Fade(Fade.IN)

    override fun getExitTransition(): Any? = Fade(Fade.OUT)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The delegate is initialised with this fragment before initViews queries it.
        permissionsDelegate.init(this)
        initViews()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (!permissionsDelegate.resultGranted(requestCode, permissions, grantResults)) {
            if (permissionsDelegate.isPermissionNeverAskAgain(permissions, grantResults)) {
                // Fire settings permission intent
                context?.let { ctx ->
                    val intent = Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", ctx.packageName, null)
                    }.takeUnless { it.resolveActivity(ctx.packageManager) == null }
                    intent?.let { mIntent ->
                        startActivityForResult(mIntent, 27)
                    }
                }
            }
        }
        // Refreshes on grant and denial alike, e.g. granting only the microphone from case 21
        // moves the page to the camera-only case with code 22.
        initViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from settings: refresh the views for the current permission state
        if (requestCode == 27) {
            initViews()
        }
    }

    val permissionsDelegate = PermissionsDelegate()

    fun initViews() {
        Timber.d("initViews() called")
        // Returns when the view is null (not yet created or already destroyed) or is not a
        // ViewGroup.
        val root = view as? ViewGroup ?: return
        // A null transition uses the default, animating the text changes made below.
        TransitionManager.beginDelayedTransition(root, null)
        val permTitle = root.findViewById<TextView>(R.id.videoCallPermTitle)
        val permDesc = root.findViewById<TextView>(R.id.videoCallPermDesc)
        val permAction = root.findViewById<TextView>(R.id.videoCallPermAction)
        permTitle.setText(R.string.videocall_perm_title)
        val mCamera = !permissionsDelegate.hasCameraPermissions()
        val mAudio = !permissionsDelegate.hasAudioPermission()
        val fullTitle = getString(R.string.videocall_perm_title)
        // Update views
        val reqCode: Int
        val pageView: String
        // Both missing gives 21, camera only 22, microphone only 26; the status message gets the
        // matching prefix before the title.
        if (mCamera && mAudio) {
            viewModel.updateStatusMessage("\uD83C\uDF99\uD83D\uDCF7 $fullTitle")
            permDesc.setText(R.string.videocall_perm_desc_camera_mic)
            permAction.setText(R.string.videocall_perm_btn_camera_mic)
            reqCode = 21
            pageView = "CameraMic"
        } else if (mCamera) {
            viewModel.updateStatusMessage("\uD83D\uDCF7 $fullTitle")
            permDesc.setText(R.string.videocall_perm_desc_camera)
            permAction.setText(R.string.videocall_perm_btn_camera)
            reqCode = 22
            pageView = "Camera"
        } else if (mAudio) {
            viewModel.updateStatusMessage("\uD83C\uDF99 $fullTitle")
            permDesc.setText(R.string.videocall_perm_desc_mic)
            permAction.setText(R.string.videocall_perm_btn_mic)
            reqCode = 26
            pageView = "Mic"
        } else {
            // Posted to run after the current pass; the isInitialized check keeps repeated
            // refreshes from initialising twice. The early return skips tracking and the click
            // listener.
            root.post {
                if (!viewModel.isInitialized()) {
                    viewModel.initialize(root)
                }
            }
            return
        }
        if (lastPageView != pageView) {
            viewModel.trackPageView("permission_$pageView")
        }
        lastPageView = pageView
        // Replaced on every refresh, so the listener captures the current reqCode and pageView;
        // the click is tracked inside the lambda handed to requestPermissions.
        permAction.setOnClickListener {
            permissionsDelegate.requestPermissions(reqCode) {
                viewModel.trackClick("permission_${pageView}_allow")
            }
        }
    }
}
