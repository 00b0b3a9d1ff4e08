/*
 * Runs one video call screen. In onCreate it builds an Agora-backed provider and registers itself
 * as that provider's callback, and it starts the provider once the view exists and the user id has
 * resolved. Provider callbacks and the shared view model's LiveData then drive the UI: they insert
 * the local and remote render views, change the status text and timer, and enable or disable the
 * buttons. Two delayed jobs can end the call on their own: a 40-second wait for remote video after
 * joining a channel, and a 10-second wait after the network drops. Teardown runs once through the
 * stopped flag, whichever path triggers it.
 */
package com.peltaza.app.videocall.fragments

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.utils.time.TimerHelper
import com.peltaza.app.provider.video.VideoCallCallback
import com.peltaza.app.provider.video.VideoCallProvider
import com.peltaza.app.provider.video.VideoControll
import com.peltaza.app.provider.video.agora.AgoraConfig
import com.peltaza.app.provider.video.agora.AgoraVideoCallProvider
import com.peltaza.app.ui.loadImageOrBlur
import com.peltaza.app.videocall.ReasonOfQuit
import com.peltaza.app.videocall.UiEvent
import com.peltaza.app.videocall.VideoCallEvents
import com.peltaza.app.videocall.data.VideoCallViewModel
import io.agora.rtc.video.VideoEncoderConfiguration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("SetTextI18n")
class VideoCallFragment : Fragment(), VideoCallCallback {
    private val viewModel by sharedViewModel<VideoCallViewModel>()
    private var localVideoControll: VideoControll? = null
    private var remoteVideoControll: VideoControll? = null
    /**
     * Set by stopVideoCall on its first run. After that, later stop calls do nothing, endCall
     * skips reporting to the backend, and onUserPause and onUserConnecting return early.
     */
    private val stopped = AtomicBoolean(false)
    private lateinit var videoProvider: VideoCallProvider
    /**
     * Parent of the 40-second missed-call coroutine launched on JoinToChannel. Cancelling it when
     * remote video arrives or the view is destroyed drops that timeout. A cancelled Job stays
     * cancelled, so a later launch with it as parent does not run its body.
     */
    private val waitAnswerJob = Job()
    private lateinit var videoRoot: ViewGroup
    private lateinit var actionMic: ImageView
    private lateinit var actionRotate: View
    private lateinit var actionEndCall: View
    private lateinit var timer: TimerHelper
    private lateinit var statusText: TextView
    /**
     * Replaced on each network loss. The initial value is an active empty Job, so the first
     * isActive check simply cancels it.
     */
    private var waitNetworkJob: Job = Job()
    /**
     * Created at construction, but the block only runs once the fragment is resumed, after
     * onCreate has assigned videoProvider. JoinToChannel handling joins this job so registration
     * completes before the channel join.
     */
    private val registerUserJob = lifecycleScope.launchWhenResumed {
        videoProvider.registerUser(viewModel.userIdDeferred.await().toString())
    }

    private fun enableActions(enable: Boolean) {
        actionEndCall.isEnabled = enable
        actionMic.isEnabled = enable
        actionRotate.isEnabled = enable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Encoder set to 640x360 at 15 fps with fixed portrait orientation. The other numeric
        // arguments are passed through as they stand.
        videoProvider = AgoraVideoCallProvider(
            requireContext(), AgoraConfig(
                VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VD_640x360,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                ),
                0,
                1,
                false
            )
        ).apply {
            registerVideoCallCallback(this@VideoCallFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_call, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the missed-call timeout before endCall, so the timeout cannot fire after the
        // view is gone.
        if (waitAnswerJob.isActive) waitAnswerJob.cancel()
        endCall()
    }

    fun endCall() {
        // Reporting only happens while the call is still running. For example, after onUserLeave
        // has already stopped the call, pressing end reaches stopVideoCall again, which does
        // nothing. The elapsed time is read before stopVideoCall stops the timer.
        if (!stopped.get()) {
            // It means user has clicked the button close, report it to backend.
            val time = timer.updatedTime
            // If we already in the class Close event it means user already rejected other type of call, so don't send anything
            val state = viewModel.statesLiveData.value
            if (state is UiEvent.Close) {
                Timber.d("End call called, but we already are closing this screen, so skip it")
            } else {
                // Launched in the view model's eventsScope rather than the fragment's
                // lifecycleScope.
                viewModel.eventsScope.launch {
                    viewModel.endCall(time)
                }
            }
        }
        stopVideoCall()
    }

    override fun onLocalVideoAvailable(
        controll: VideoControll,
        renderView: View,
        uid: Long
    ) {
        localVideoControll = controll
        // Attaching waits until the fragment is resumed. Any earlier render view in the container
        // is replaced.
        lifecycleScope.launchWhenResumed {
            videoRoot.findViewById<ViewGroup>(R.id.localVideoRoot).let {
                it.removeAllViews()
                it.addView(renderView)
            }
        }
    }

    // handle network interruptions
    override fun onNetworkStateChanged(state: Boolean) {
        // Every change cancels a pending 10-second shutdown. On loss, the timer pauses and the
        // status shows connecting; if the network is not back within 10 seconds, endCall reports
        // and stops the call. On recovery only the timer resumes, and the status text is left as
        // it was.
        if (waitNetworkJob.isActive) waitNetworkJob.cancel()
        if (state)
            timer.inPause = false
        else {
            timer.inPause = true
            waitNetworkJob = lifecycleScope.launch {
                Timber.d("onNetworkStateChanged() called INSIDE COROUTINE")
                // onUserConnecting ignores its uid. Here it is used only to update the status text
                // and enable the actions.
                onUserConnecting(viewModel.userIdDeferred.await())
                delay(TimeUnit.SECONDS.toMillis(10))
                Timber.d("onNetworkStateChanged() called AFTER 10 SECONDS")
                endCall()
            }
        }
    }

    override fun onRemoteVideoAvailable(
        controll: VideoControll,
        renderView: View,
        uid: Long
    ) {
        Timber.d("onRemoteVideoAvailable() called with: controll = $controll, renderView = $renderView, uid = $uid")
        remoteVideoControll = controll
        // Remote video arriving cancels both pending timeouts: the 40-second missed-call wait and
        // any 10-second network wait.
        waitAnswerJob.cancel()
        if (waitNetworkJob.isActive) waitNetworkJob.cancel()
        lifecycleScope.launchWhenResumed {
            videoRoot.findViewById<ViewGroup>(R.id.remoteVideoRoot).let {
                TransitionManager.beginDelayedTransition(it, Fade(Fade.IN))
                it.removeAllViews()
                it.addView(renderView)
                // Called on every arrival of remote video, including after a pause.
                timer.start()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onUserLeave(uid: Long) {
        Timber.d("onUserLeave() called with: uid = $uid")
        lifecycleScope.launch {
            // Leave events carrying the own user id are ignored. The missed-call timeout calls
            // this with -1, and that is handled as the peer leaving.
            if (uid == viewModel.userIdDeferred.await()) return@launch
            TransitionManager.beginDelayedTransition(videoRoot, null)
            stopVideoCall()
            removeRemoteRender()
            // The end status stays visible while the view model closes the screen after its wait,
            // with RECEIVER_END as the reason.
            viewModel.updateStatusMessage("🏁 ${viewModel.getString(R.string.videocall_status_end)}")
            viewModel.closeAfterWait(ReasonOfQuit.RECEIVER_END)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onUserPause(uid: Long) {
        // Returns if the fragment is detached or the call has already stopped. Otherwise the
        // remote render is removed and the timer paused. The status text is set through post, so
        // the change is queued on the view's message loop.
        val context = this.context ?: return
        if (stopped.get()) return
        lifecycleScope.launch {
            removeRemoteRender()
            timer.inPause = true
            statusText.post {
                statusText.text = "✅ ${context.getString(R.string.videocall_status_connecting)}"
            }
        }
    }

    override fun onUserConnecting(uid: Long) {
        if (stopped.get()) return
        lifecycleScope.launch {
            statusText.text = "✅ ${getString(R.string.videocall_status_connecting)}"
            enableActions(true)
        }
    }

    override fun onUsersSpeak(userVolumes: List<Long>) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.keepScreenOn = true
        videoRoot = view.findViewById(R.id.videoCallRoot)
        lifecycleScope.launch {
            videoProvider.start(viewModel.userIdDeferred.await())
        }

        /////////////////////////////
        ///// Setup actions
        actionMic = view.findViewById(R.id.actionMic)
        // Local toggle that starts as unmuted. Unmuted shows a black background with a white icon,
        // and muted swaps the two. Before local video arrives, a click only changes the colors and
        // tracking, because localVideoControll is still null.
        var unMuted = true
        val activeColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.black))
        val nonActiveColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
        actionMic.setOnClickListener {
            unMuted = !unMuted
            val colorBack = if (unMuted) activeColor else nonActiveColor
            val colorIcon = if (unMuted) nonActiveColor else activeColor
            actionMic.backgroundTintList = colorBack
            actionMic.imageTintList = colorIcon
            when (unMuted) {
                true -> {
                    viewModel.trackClick("videoCall_unmute")
                    localVideoControll?.unMute()
                }
                false -> {
                    viewModel.trackClick("videoCall_mute")
                    localVideoControll?.mute()
                }
            }
        }
        actionRotate = view.findViewById(R.id.actionRotate)
        actionRotate.setOnClickListener {
            viewModel.trackClick("videoCall_turn")
            // Null before the local video has arrived.
            localVideoControll?.switchCamera()
        }
        actionEndCall = view.findViewById(R.id.actionEndCall)
        actionEndCall.setOnClickListener {
            viewModel.trackClick("videoCall_close")
            endCall()
        }
        actionRotate.isEnabled = false
        actionMic.isEnabled = false

        /////////////////////////////
        ///// Setup status views
        statusText = view.findViewById(R.id.videoCallStatus)
        // All buttons start disabled except end, so the user can always hang up. Mic and rotate
        // are enabled by JoinToChannel, onUserConnecting or a ButtonsState event.
        enableActions(false)
        actionEndCall.isEnabled = true
        // The timer writes elapsed time into statusText, so timer output and status messages share
        // one view and overwrite each other.
        timer = TimerHelper(statusText, false)

        /////////////////////////////
        ///// Live data setup
        // 1. setup events liveData for status changing
        viewModel.statesLiveData.observe(viewLifecycleOwner) {
            // Only ChangeStateMsg updates this view. Other states are read elsewhere, for example
            // the Close check in endCall.
            if (it is UiEvent.ChangeStateMsg) {
                statusText.text = it.text
            }
        }

        // 2. setup main liveData for video call events
        viewModel.videoCallLiveData.observe(viewLifecycleOwner) { event ->
            Timber.d("onVideoEvent() called with: event = $event")
            when (event) {
                is VideoCallEvents.JoinToChannel -> {
                    viewModel.trackPageView("videoCall")
                    enableActions(true)
                    // Runs as a child of waitAnswerJob, so cancelling that job drops it. The order
                    // is: wait for registration, join the channel, then wait 40 seconds. If remote
                    // video has not cancelled it by then, it reports a missed call and treats the
                    // peer as gone, which stops the call and closes the screen.
                    lifecycleScope.launch(waitAnswerJob) {
                        if (registerUserJob.isActive) registerUserJob.join()
                        val channel = event.channelId
                        Timber.d("Join to channel $channel")
                        videoProvider.joinToChannel(channel, null)
                        // wait for some time, if user not joined -- it means nobody will appear, end call
                        delay(TimeUnit.SECONDS.toMillis(40))
                        // report missed call
                        viewModel.eventsScope.launch {
                            viewModel.onMissedCall()
                        }
                        onUserLeave(-1)
                    }
                }
                is VideoCallEvents.ButtonsState -> {
                    // Each button is set directly from the event's flags, overriding the earlier
                    // enable and disable calls.
                    actionEndCall.isEnabled = event.end
                    actionMic.isEnabled = event.mic
                    actionRotate.isEnabled = event.rotate
                }
            }
        }
        // Shows the receiver's name and loads their image into the placeholder view through Glide.
        viewModel.receiverUserLiveData.observe(viewLifecycleOwner) { receiver ->
            view.findViewById<TextView>(R.id.incommingReceiverName).text =
                receiver.userName
            view.findViewById<ImageView>(R.id.remoteVideoPlaceholder)
                .loadImageOrBlur(Glide.with(this), receiver.imageUrl)
        }
    }

    private fun removeRemoteRender() {
        // Clears whatever render view onRemoteVideoAvailable attached.
        videoRoot.findViewById<ViewGroup>(R.id.remoteVideoRoot).removeAllViews()
    }

    private fun stopVideoCall() {
        // getAndSet makes this body run only once across the end button, the timeouts, onUserLeave
        // and onDestroyView. It also disables the end button.
        if (!stopped.getAndSet(true)) {
            videoProvider.stop()
            timer.stop()
            enableActions(false)
        }
    }
}
