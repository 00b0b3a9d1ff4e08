/*
 * Shows a bottom sheet prompt that lets the user turn off incoming video calls or keep the
 * default. When its view is created, it records in shared preferences that the prompt was shown
 * and reads the Receiver from the arguments. It then fills the tracking helper's owner and
 * receiver ids if they are unset and tracks a page view. Each button tracks a click and dismisses
 * the sheet, and the top one also disables video calls through the repository. showThisDialog
 * opens the sheet and passes the receiver in the argument bundle.
 */
package com.peltaza.app.videocall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.utils.IO
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.withString
import com.peltaza.app.videocall.data.VideoCallTrackHelper
import com.peltaza.app.videocall.entity.Receiver
import com.peltaza.app.videocall.settings.VideoCallSettingsRepository
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class VideoCallSettingsBottomSheetDialog : BottomSheetDialogFragment() {

    private val videoCallRepository: VideoCallSettingsRepository by inject()
    val videoCallTrackHelper: VideoCallTrackHelper by inject()
    private val videoCallFeatureToogle: VideoCallFeatureToogle by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_video_call_setting_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Remember that this prompt has been shown
        videoCallFeatureToogle.preferencesHelper.sharedPreferences.edit()
            .putBoolean("isVideoCallSettingsAfterCancelShowed", true).apply()
        // The key must match the one showThisDialog writes. A missing receiver is only logged, and
        // the buttons still work but leave the ids unset.
        val receiver = arguments?.getParcelable<Receiver>(".receiver")
        if (receiver == null) {
            AnalyticsLogger.logException(IllegalArgumentException("Receiver is null!"))
        } else {
            // Runs on the IO dispatcher, so the ids are filled before the page view is tracked,
            // off the main thread.
            lifecycleScope.launch(IO) {
                initVideoTrackIfNeed(receiver)
                videoCallTrackHelper.trackEvent("pageview_" + "videoCallSettings_prompt")
            }
        }
        val actionTop = view.findViewById<Button>(R.id.actionTop)
        val actionBottom = view.findViewById<Button>(R.id.actionBottom)
        actionTop.withString(R.string.videocall_prefs_incoming_turn_off)
        actionTop.onSingleClick {
            // The turn-off path tracks the click and disables calls inside a coroutine, while the
            // bottom button does its work directly in the click handler.
            lifecycleScope.launch(IO) {
                initVideoTrackIfNeed(receiver)
                videoCallTrackHelper.trackClick("videoCallSettings_prompt_turnOff")
                videoCallRepository.disableVideoCalls()
                dismiss()
            }
        }

        actionBottom.withString(R.string.videocall_prefs_stay_default)
        actionBottom.onSingleClick {
            initVideoTrackIfNeed(receiver)
            videoCallTrackHelper.trackClick("videoCallSettings_prompt_default")
            dismiss()
        }
    }

    /**
     * Sets each id only while it is still null, so ids already set elsewhere are kept. If no
     * ownerId is stored, the default -1 becomes the string "-1".
     */
    private fun initVideoTrackIfNeed(receiver: Receiver?) {
        if (receiver != null) {
            if (videoCallTrackHelper.ownerId == null) {
                videoCallTrackHelper.ownerId =
                    OwnerPrefs.sharedPreferences.getLong("ownerId", -1L).toString()
            }

            if (videoCallTrackHelper.receiverId == null) {
                videoCallTrackHelper.receiverId = receiver.userId
            }
        }
    }

    companion object {
        @JvmStatic
        fun showThisDialog(activity: FragmentActivity, receiver: Receiver) {
            val fragmentName = VideoCallSettingsBottomSheetDialog::class.simpleName
            // The class simple name is the tag, so a call made while the sheet is already added
            // returns early and only one prompt is shown.
            if (activity.supportFragmentManager.findFragmentByTag(fragmentName) != null) return
            val instance = VideoCallSettingsBottomSheetDialog().apply {
                arguments = bundleOf(
                    ".receiver" to receiver
                )
            }
            instance.show(activity.supportFragmentManager, fragmentName)
        }
    }

}
