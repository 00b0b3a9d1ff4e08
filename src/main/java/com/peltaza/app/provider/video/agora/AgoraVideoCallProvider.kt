/*
 * Drives an Agora RtcEngine for video calls and forwards its events to registered
 * VideoCallCallback listeners. start creates and configures the engine, registerUser stores the
 * account name, and joinToChannel needs both to have run, so the usual order is start,
 * registerUser, then join. Engine events flow through eventHandler into the callbacks, and remote
 * or local video views are built on the main-scope coroutine before being handed to the listeners.
 * Extra channels joined by joinToAnotherChannel are tracked in channels, and stop leaves, destroys
 * the engine and cancels the scope.
 */
package com.peltaza.app.provider.video.agora

import android.content.Context
import android.util.Log

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.provider.video.BeautyOptions
import com.peltaza.app.provider.video.VideoCallCallback
import com.peltaza.app.provider.video.VideoCallProvider
import com.peltaza.app.provider.video.agora.stats.stats.RemoteStatsData
import com.peltaza.app.provider.video.agora.stats.stats.qualityToString

import io.agora.rtc.IRtcChannelEventHandler
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcChannel
import io.agora.rtc.RtcEngine
import io.agora.rtc.models.ChannelMediaOptions
import io.agora.rtc.video.VideoCanvas

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Wraps one RtcEngine and fans its events out to every registered VideoCallCallback. If start()
 * could not create the engine, the calls below that need it do nothing.
 */
class AgoraVideoCallProvider(
    val context: Context,
    val config: AgoraConfig
) : VideoCallProvider, CoroutineScope by MainScope() {

    val APP_ID = "YOUR_AGORA_APP_ID"
    /**
     * A set, so registering the same listener twice still delivers each event to it once.
     */
    val callbacks = mutableSetOf<VideoCallCallback>()
    /**
     * Assigned only when RtcEngine.create succeeds in start; every public entry point except stop
     * checks isInitialized first.
     */
    lateinit var rtcEngine: RtcEngine
    /**
     * Local uid set by start; it is also used to stand in for the local speaker, whom the volume
     * report lists as uid 0.
     */
    var userId: Long? = null
    var username: String? = null
    /**
     * Secondary channels joined through joinToAnotherChannel, kept at one entry per channelId so
     * leaveChannel can find them by name.
     */
    val channels = mutableListOf<RtcChannel>()
    /**
     * Only onNetworkQuality writes to this; it holds the latest send and receive quality labels.
     */
    val remoteStats = RemoteStatsData()

    /**
     * Passed to RtcEngine.create in start, so it receives the main channel's events only;
     * secondary channels get their own handler in joinToAnotherChannel.
     */
    val eventHandler = object : IRtcEngineEventHandler() {

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onJoinChannelSuccess(channel, uid, elapsed)
            Log.d("Agora", "onJoinChannelSuccess $channel $uid $elapsed")
        }

        override fun onError(error: Int) {
            super.onError(error)
            Log.d("Agora", "ERROR $error")
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            super.onUserOffline(uid, reason)
            Log.d("Agora", "onUserOffline: $uid reason $reason")
            when (reason) {
                // 2: the user switched to the audience role
                2 -> {
                }
                else -> callbacks.forEach { it.onUserLeave(uid.toLong()) }
            }
        }

        // State 2 is the point at which frames decode, so that is when a view is created; passing
        // null channel binds the canvas to the main channel.
        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
            Log.d("Agora", "onRemoteVideoStateChanged $uid $state $reason $elapsed")

            when (state) {
                // starting
                1 -> {
                    callbacks.forEach { it.onUserConnecting(uid.toLong()) }
                }
                // stopped
                0 -> {
                    // Only reason 7 turns a stopped stream into a leave; any other reason is
                    // reported as a pause, so the listener can keep the user's tile.
                    if (reason == 7) {
                        callbacks.forEach { it.onUserLeave(uid.toLong()) }
                    } else callbacks.forEach { it.onUserPause(uid.toLong()) }
                }
                // decoding
                2 -> {
                    setupRemoteVideo(uid, null, null)
                }
            }
        }

        override fun onLocalVideoStateChanged(localVideoState: Int, error: Int) {
            super.onLocalVideoStateChanged(localVideoState, error)
            Log.d("Agora", "onLocalVideoStateChanged() called with: localVideoState = $localVideoState, error = $error")
            // Before start has stored an id, a local stop is reported under -1.
            val userId = userId?: -1L
            when (localVideoState) {
                // local video stopped
                0 -> callbacks.forEach { it.onUserLeave(userId) }
            }
        }

        override fun onNetworkTypeChanged(type: Int) {
            super.onNetworkTypeChanged(type)
            // 0 means the network is disconnected
            val availability = type != 0
            Log.d("Agora", "onNetworkTypeChanged() called with: type = $type, available = $availability")
            callbacks.forEach { it.onNetworkStateChanged(availability) }
        }

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            super.onNetworkQuality(uid, txQuality, rxQuality)
            remoteStats.sendQuality = qualityToString(txQuality)
            remoteStats.recvQuality = qualityToString(rxQuality)
        }

        override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
            super.onRemoteAudioStats(stats)
            stats ?: return
        }

        override fun onRemoteVideoStats(stats: RemoteVideoStats?) {
            super.onRemoteVideoStats(stats)
            stats ?: return
        }

        override fun onRtcStats(stats: RtcStats?) {
            super.onRtcStats(stats)

        }

        override fun onAudioVolumeIndication(speakers: Array<out AudioVolumeInfo>?, totalVolume: Int) {
            super.onAudioVolumeIndication(speakers, totalVolume)
            speakers?.let { infos ->
                val users = infos.map { if (it.uid == 0) userId ?: 0L else it.uid.toLong() }
                callbacks.forEach { it.onUsersSpeak(users) }
            }
        }
    }

    override fun start(id: Long) {
        Timber.d("start() called with: id = $id")
        // If creation fails, the exception is only logged and onSuccess is skipped, so rtcEngine
        // stays uninitialized and the calls that need it do nothing.
        kotlin.runCatching {
            rtcEngine = RtcEngine.create(context, APP_ID, eventHandler)
        }.onFailure {
            AnalyticsLogger.logException(it)
        }.onSuccess {
            userId = id
            rtcEngine.setChannelProfile(config.channelProfile)
            rtcEngine.setClientRole(config.clientRole)
            // Video is enabled only when the config carries an encoder configuration; without one
            // the engine runs audio only.
            config.videoEncoderConfiguration?.let { encoderConfiguration ->
                rtcEngine.enableVideo()
                rtcEngine.setVideoEncoderConfiguration(encoderConfiguration)
                // 1: broadcaster role
                if (config.clientRole == 1) {
                    setupLocalVideo(id)
                }
            }
            if (config.enableVoiceIndication) {
                // Asks the engine to report speaker volumes every 1000 ms, which feeds
                // onAudioVolumeIndication and so onUsersSpeak.
                rtcEngine.enableAudioVolumeIndication(1000, 3, true)
            }
        }
    }

    override fun registerUser(username: String) {
        Timber.d("registerUser() called with: username = $username")
        // Stored even when the engine is missing, so joinToChannel can still find the name.
        this.username = username
        if (!::rtcEngine.isInitialized) return
        rtcEngine.registerLocalUserAccount(APP_ID, username)
    }

    override fun registerVideoCallCallback(callCallback: VideoCallCallback) {
        callbacks.add(callCallback)
    }

    override fun unRegisterVideoCallCallback(callCallback: VideoCallCallback) {
        callbacks.remove(callCallback)
    }

    override fun applyEffects(options: BeautyOptions) {
        if (!::rtcEngine.isInitialized) return
        // Maps a 0..100 level to three steps, for example 50 gives 1 and 80 gives 2; values
        // outside 0..100 fall back to 0.
        val contrastLevel = options.contrastLevel
        // contrast: 0 low, 1 normal, 2 high
        val contrast = when {
            (contrastLevel in 0..33) -> 0
            (contrastLevel in 34..66) -> 1
            (contrastLevel in 67..100) -> 2
            else -> 0
        }
        // With all four levels at 0 the effect is switched off; otherwise the levels are scaled to
        // fractions, for example 40 becomes 0.4.
        val applyEffect = contrastLevel != 0
                || options.lightening != 0
                || options.smoothness != 0
                || options.redness != 0
        rtcEngine.setBeautyEffectOptions(
            applyEffect,
            io.agora.rtc.video.BeautyOptions(
                contrast,
                options.lightening / 100f,
                options.smoothness / 100f,
                options.redness / 100f
            )
        )
    }

    override suspend fun joinToChannel(userName: String, room: String?) {
        // The speaker route is set before the id and name checks, so it stays set if either check
        // throws.
        if (!::rtcEngine.isInitialized) return
        rtcEngine.setDefaultAudioRoutetoSpeakerphone(true)
        val userId = userId ?: throw IllegalArgumentException("Call start first!")
        val username = username ?: throw IllegalArgumentException("Call registerUser first!")
        // The Long id is narrowed with toInt, keeping only the low 32 bits, so 4294967297 joins as
        // uid 1.
        rtcEngine.joinChannel(room, userName, username, userId.toInt())
    }

    override suspend fun joinToAnotherChannel(userName: String, userId: Long) {
        if (!::rtcEngine.isInitialized) return
        rtcEngine.setDefaultAudioRoutetoSpeakerphone(true)
        Timber.d("joinToAnotherChannel() called with: channelName = $userName and userId ${this.userId}")
        // Creates a separate RtcChannel with its own event handler; the userId parameter names the
        // remote user to render, while the join below uses the stored local id.
        val channel = rtcEngine.createRtcChannel(userName)
        channel.setClientRole(config.clientRole)
        channel.setRtcChannelEventHandler(object: IRtcChannelEventHandler() {

            override fun onChannelError(rtcChannel: RtcChannel?, err: Int) {
                super.onChannelError(rtcChannel, err)
                Timber.d("onChannelError() called with: rtcChannel = $rtcChannel, err = $err")
            }

            override fun onConnectionLost(rtcChannel: RtcChannel?) {
                super.onConnectionLost(rtcChannel)
                Timber.d("onConnectionLost() called with: rtcChannel = $rtcChannel")
            }

            override fun onJoinChannelSuccess(rtcChannel: RtcChannel?, uid: Int, elapsed: Int) {
                super.onJoinChannelSuccess(rtcChannel, uid, elapsed)
                Timber.d("onJoinChannelSuccess() called with: rtcChannel = $rtcChannel, uid = $uid, elapsed = $elapsed")
            }

            override fun onLeaveChannel(rtcChannel: RtcChannel?, stats: IRtcEngineEventHandler.RtcStats?) {
                super.onLeaveChannel(rtcChannel, stats)
                // Restores the earpiece route and destroys the channel object once the SDK
                // confirms the leave.
                rtcEngine.setDefaultAudioRoutetoSpeakerphone(false)
                rtcChannel?.destroy()
                Timber.d("onLeaveChannel() called with: rtcChannel = $rtcChannel, stats = $stats")
            }

            override fun onUserJoined(rtcChannel: RtcChannel?, uid: Int, elapsed: Int) {
                super.onUserJoined(rtcChannel, uid, elapsed)
                Timber.d("onUserJoined() called with: rtcChannel = $rtcChannel, uid = $uid, elapsed = $elapsed")
            }

            override fun onUserOffline(rtcChannel: RtcChannel?, uid: Int, reason: Int) {
                super.onUserOffline(rtcChannel, uid, reason)
                Timber.d("onUserOffline() called with: rtcChannel = $rtcChannel, uid = $uid, reason = $reason")
                // Only reason 0 is forwarded as a leave; other offline reasons are only logged.
                when (reason) {
                    // 0: the user quit
                    0 -> callbacks.forEach { it.onUserLeave(uid.toLong()) }
                }
            }
        })

        val options = ChannelMediaOptions()
        options.autoSubscribeAudio = true
        options.autoSubscribeVideo = true

        // Joins with no token and the stored username; without a stored userId the local uid falls
        // back to 0.
        val ret = channel.joinChannel(null, this.username, this.userId?.toInt()?:0,  options)
        Timber.e("joinToAnotherChannel() ret = $ret")
        // Zero is the success return; on failure the channel is neither tracked nor given a remote
        // view.
        if (ret == 0) {
            // Removing any entry with the same channelId before adding keeps channels at one
            // object per name.
            channels.removeAll { it.channelId() == userName }
            channels.add(channel)
            setupRemoteVideo(userId.toInt(), userName, channel)
        }
    }

    override suspend fun leaveChannel(userName: String) {
        if (!::rtcEngine.isInitialized) return
        rtcEngine.setDefaultAudioRoutetoSpeakerphone(false)
        Timber.d("leaveChannel() called with: channelName = $userName")
        // The let block returns the Boolean from remove, which is true for a channel just found,
        // so the main channel is left only when no tracked channel matches the name.
        val needleChannel = channels.firstOrNull { it.channelId() == userName }
        needleChannel?.let {
            val ret = needleChannel.leaveChannel()
            Timber.d("leaveChannel() On Channel leaved = $ret")
            channels.remove(needleChannel)
        }?: rtcEngine.leaveChannel()
    }

    override fun becomeBroadcaster() {
        if (!::rtcEngine.isInitialized) return
        // Throws when start has not stored an id, but only after the engine check, so with no
        // engine it returns quietly.
        val unwrappedId = userId ?: throw IllegalArgumentException("Call start first!")
        Timber.d("becomeBroadcaster() called with: id = $unwrappedId")
        // 1: broadcaster role
        rtcEngine.setClientRole(1)
        setupLocalVideo(unwrappedId)
    }

    override fun quitFromBroadcasting() {
        if (!::rtcEngine.isInitialized) return
        Timber.d("quitFromBroadcasting() called")
        // 2: audience role
        rtcEngine.setClientRole(2)
    }

    override fun stop() {
        // Runs teardown in GlobalScope because cancel() below ends this provider's own scope; the
        // inner runCatching lets destroy run even when leaveChannel throws, including when
        // rtcEngine was never assigned.
        GlobalScope.launch {
            kotlin.runCatching {
                kotlin.runCatching {
                    rtcEngine.leaveChannel()
                }.onFailure {
                    AnalyticsLogger.logException(it)
                }
                RtcEngine.destroy()
            }.onFailure {
                AnalyticsLogger.logException(it)
            }
        }
        // Cancelling the main scope also drops any view setup still queued by setupRemoteVideo or
        // setupLocalVideo.
        cancel()
    }

    /**
     * Creates the view on the main scope, hands a control and the view to every listener, then
     * binds the canvas in hidden mode to the named channel or, with no name, to the main channel.
     */
    fun setupRemoteVideo(uid: Int, channelName: String?, rtcChannel: RtcChannel?) {
        Log.d("Agora", "setupRemoteVideo$uid")
        launch {
            val view = RtcEngine.CreateRendererView(context)
            val control =
                if (rtcChannel == null) RemoteVideoControl(rtcEngine, uid)
                else RemoteVideoControl(rtcChannel, uid)
            callbacks.forEach { it.onRemoteVideoAvailable(control, view, uid.toLong()) }
            // render mode 1: hidden
            if (channelName != null) rtcEngine.setupRemoteVideo(VideoCanvas(view, 1, channelName, uid))
            else rtcEngine.setupRemoteVideo(VideoCanvas(view, 1, uid))

        }
    }

    /**
     * Builds a texture view on the main scope, passes it to listeners with a LocalVideoControl,
     * then binds it in hidden mode under the uid narrowed to Int.
     */
    fun setupLocalVideo(uid: Long) {
        Log.d("Agora", "setupLocalVideo ");
        launch {
            val view = RtcEngine.CreateTextureView(context)
            val control = LocalVideoControl(rtcEngine)
            callbacks.forEach { it.onLocalVideoAvailable(control, view, uid) }
            // render mode 1: hidden
            rtcEngine.setupLocalVideo(VideoCanvas(view, 1, uid.toInt()))
        }
    }

}
