/*
 * Hosts the video call screen for one Receiver passed in the intent extras. onCreate gives the
 * receiver to the view model and observes its UiEvent stream; each event swaps fragments, joins
 * the channel once permissions are held, or finishes the screen. Callers start the screen through
 * the companion methods. On close, the reason's ordinal goes back through an optional
 * ResultReceiver extra, which showIncomingVideoCall turns into a ReasonOfQuit callback.
 */
package com.peltaza.app.videocall

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import androidx.appcompat.app.AppCompatActivity
import com.peltaza.app.R
import com.peltaza.app.common.audio.AudioFocusHelper
import com.peltaza.app.common.utils.permissions.PermissionsDelegate
import com.peltaza.app.videocall.data.VideoCallViewModel
import com.peltaza.app.videocall.entity.Receiver
import com.peltaza.app.videocall.fragments.AskPermissionsFragment
import com.peltaza.app.videocall.fragments.IncomingVideoCallFragment
import com.peltaza.app.videocall.fragments.VideoCallFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class VideoCallActivity : AppCompatActivity() {

    val viewModel: VideoCallViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AudioFocusHelper(this, true).also { lifecycle.addObserver(it) }
        setContentView(R.layout.activity_video_call)

        // Without a Receiver the screen cannot work, so a start without one crashes here instead
        // of showing an empty call.
        val receiver = this.intent.getParcelableExtra<Receiver>(".receiver")
            ?: throw IllegalArgumentException("Cannot be started VideoCall without Receiver param")

        viewModel.setReceiver(receiver)

        // reacts to the screen states published by the view model
        viewModel.statesLiveData.observe(this) { event ->
            when (event) {
                is UiEvent.TryToMakeCall, is UiEvent.OnAnswerToCall, is UiEvent.AllPermissionGranted ->
                    checkPermissionAndShowVideo()
                is UiEvent.Close -> {
                    // The reason goes out through the ResultReceiver extra, not through setResult.
                    // It is null when the screen was started without a callback, and then nothing
                    // is sent.
                    intent.getParcelableExtra<ResultReceiver>(".callback")
                        ?.send(0, Bundle().apply { putInt(".argReason", event.reason.ordinal) })
                    finish()
                }
                is UiEvent.ShowIncoming -> supportFragmentManager.beginTransaction()
                    .replace(R.id.videoCallFragmentContainer, IncomingVideoCallFragment(), "incomming").commit()
                is UiEvent.OpenThread -> {
                    // Opens the chat thread with the given user through the app's own deep-link
                    // action; setPackage keeps the intent inside this app.
                    startActivity(Intent("com.peltaza.app.DeepLink", Uri.parse("peltaza://local/thread?user_id=${event.userId}&deepLinkType=IN_APP"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage(packageName))
                    finish()
                }
                else -> Unit
            }
        }
    }

    /**
     * Without video permissions, the call fragment is shown with the permission dialog added over
     * it, and the channel is not joined. A later AllPermissionGranted event runs this method again
     * and takes the join branch.
     */
    fun checkPermissionAndShowVideo() {
        val permissions = PermissionsDelegate()
        val videoCallFragment = VideoCallFragment()
        permissions.init(this)
        if (!permissions.hasVideoPermissions()) {
            val dialogFragment = AskPermissionsFragment()
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.videoCallFragmentContainer, videoCallFragment, "videoCall")
                add(R.id.videoCallFragmentContainer, dialogFragment, "askPermission")
                // commitNow applies both fragment changes right away instead of queuing them.
                commitNow()
            }
        } else {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.videoCallFragmentContainer, videoCallFragment, "videoCall")
                commit()
            }
            // The channel is joined only after the call fragment is placed and the permissions are
            // confirmed.
            viewModel.joinToChannel()
        }
    }

    companion object {
        @JvmStatic
        fun showIncomingVideoCall(context: Activity, receiver: Receiver, onFinishCall: ((ReasonOfQuit) -> Unit)?) {
            // With a null onFinishCall no ResultReceiver is made, so the screen starts without a
            // callback.
            val resultReceiver = onFinishCall?.let { finishCallback ->
                object : ResultReceiver(null) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        super.onReceiveResult(resultCode, resultData)
                        // A Bundle without the key gives 0, which maps to CANCEL. getOrNull drops
                        // any ordinal outside the enum, so no callback runs for it.
                        resultData?.getInt(".argReason")?.let {
                            ReasonOfQuit.values().getOrNull(it)?.let(finishCallback)
                        }
                    }
                }
            }
            startVideoCall(context, receiver, resultReceiver)
        }

        @JvmStatic
        fun startVideoCall(context: Activity, receiver: Receiver) {
            startVideoCall(context, receiver, null)
        }

        private fun startVideoCall(context: Activity, receiver: Receiver, callback: ResultReceiver?) {
            context.startActivityForResult(
                Intent(context, VideoCallActivity::class.java).apply {
                    putExtra(".receiver", receiver)
                    putExtra(".callback", callback)
                },
                789, ActivityOptions.makeCustomAnimation(context, R.anim.fade_in_fast, R.anim.fade_out_fast).toBundle()
            )
        }
    }
}
