// Stand-in for the app's server, which cannot be had: 1:1 video call signalling (VideoCallApi's
// POST /videocall on the main host). The RTC media itself is not rebuilt; the server only keeps
// each call's channel and state, computed from the actions the two sides send, and tells the other
// side over the socket when a call rings for it ("videoCallIncoming") or is cancelled ("videoCallCanceled"); and each
// user's video call settings (SettingsApi's POST /videocall/settings), e.g. incoming calls turned off, which refuses calls to them.
package com.peltaza.app.stubs.backend

class VideoCallRecord(val channelId: String, val callerId: Long, val receiverId: Long, val startedAt: Long) {
    /** ringing, active, cancelled, missed or finished. */
    var status: String = "ringing"
    var durationSeconds: Long? = null
}

class VideoCallEndpoints(private val state: BackendState, private val socket: () -> SocketIoStandIn?) {

    fun register(routes: Routes) {
        routes.post(Service.APP, "videocall", ::action)
        routes.get(Service.APP, "videocall/settings", ::settings)
        routes.post(Service.APP, "videocall/settings", ::changeSettings)
    }

    /** The user's settings as switches (key, title, type, value): the value they set, else on. */
    private fun settings(call: Call): Any? {
        val user = state.requireUser(call)
        val own = state.videoCallSettings[user.id].orEmpty()
        return VIDEO_CALL_SETTINGS.map { (key, title) -> mapOf("key" to key, "title" to title, "type" to "switch", "value" to (own[key] ?: true)) }
    }

    /** Form fields key=1|0 for the settings the server has; any other key is refused. */
    private fun changeSettings(call: Call): Any? {
        val user = state.requireUser(call)
        val changes = call.params()
        if (changes.isEmpty()) throw ApiError(ApiError.VALIDATION, "No setting")
        changes.forEach { (key, value) ->
            if (key !in VIDEO_CALL_SETTINGS) throw ApiError.field(key, "No such setting")
            if (value != "0" && value != "1") throw ApiError.field(key, "Turn it on or off")
        }
        changes.forEach { (key, value) -> state.videoCallSettings.getOrPut(user.id) { HashMap() }[key] = value == "1" }
        return mapOf("success" to true)
    }

    companion object {
        /** The video call settings the server has, with their titles: whether incoming calls ring. */
        private val VIDEO_CALL_SETTINGS = mapOf("videoCallIsEnabled" to "Incoming video calls")
    }

    private fun action(call: Call): Any? {
        val user = state.requireUser(call)
        val action = call.required("action", "Unknown action")
        val channelId = call.required("channelID", "No channel")
        val otherId = call.param("receiverID")?.toLongOrNull()?.takeIf { it in state.users }
            ?: throw ApiError.field("receiverID", "This user does not exist")
        val record = state.videoCalls[channelId]
        fun party(): VideoCallRecord = record?.takeIf { user.id == it.callerId || user.id == it.receiverId }
            ?: throw ApiError(ApiError.NOT_ALLOWED, "No such call")
        when (action) {
            "start" -> {
                if (otherId == user.id) throw ApiError(ApiError.NOT_ALLOWED, "You cannot call yourself")
                if (record != null) throw ApiError(ApiError.NOT_ALLOWED, "This channel is taken")
                // A user who turned incoming calls off is not rung: the caller's screen shows the server's message.
                if (state.videoCallSettings[otherId]?.get("videoCallIsEnabled") == false)
                    throw ApiError(ApiError.NOT_ALLOWED, "This user does not take video calls")
                state.videoCalls[channelId] = VideoCallRecord(channelId, user.id, otherId, state.now())
                socket()?.push(otherId, mapOf("type" to "videoCallIncoming", "r" to otherId, "s" to user.id, "n" to user.name,
                    "p" to (user.photos.firstOrNull()?.get("urlS") ?: ""), "channelID" to channelId))
            }
            // The receiver's screen asks whether the call it was told about still rings.
            "verify" -> party().takeIf { it.receiverId == user.id && it.status == "ringing" }
                ?: throw ApiError(ApiError.NOT_ALLOWED, "No such call")
            "accept" -> party().also {
                if (it.receiverId != user.id || it.status != "ringing") throw ApiError(ApiError.NOT_ALLOWED, "The call is over")
                it.status = "active"
            }
            "cancel" -> party().also {
                if (it.status == "ringing" || it.status == "active") it.status = "cancelled"
                socket()?.push(if (user.id == it.callerId) it.receiverId else it.callerId, mapOf("type" to "videoCallCanceled", "channelID" to channelId))
            }
            "missed" -> party().also { if (it.status == "ringing") it.status = "missed" }
            "finish" -> party().also {
                it.durationSeconds = call.param("durationTime")?.toLongOrNull()
                    ?: throw ApiError.field("durationTime", "No duration")
                it.status = "finished"
            }
            else -> throw ApiError.field("action", "Unknown action")
        }
        return mapOf("channelID" to channelId, "status" to state.videoCalls[channelId]?.status)
    }
}
