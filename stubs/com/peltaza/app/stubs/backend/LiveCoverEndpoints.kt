// Stand-in for the app's server, which cannot be had: the live cover upload (UploadVideoService's
// Uploader). A multipart POST to the upload host's video/upload.php carries the video, the
// owner's user_id, the upload key warmup handed out ("pk") and the caption ("back_payload"); it has
// no session token. A cover kept here waits for moderation; the owner's profile shows the latest one.
// The owner turns it on or off (POST livecover/status: 1 on, 2 off) and deletes it (POST livecover/delete)
// from the profile editor's photos.
package com.peltaza.app.stubs.backend

import com.google.gson.JsonParser

/** A live cover the server received: who sent it, its size in bytes and its caption. */
class LiveCover(val userId: Long, val size: Int, val caption: String?, val at: Long) {
    /** Turned on by its owner (shown on the profile); a new cover starts off. */
    var enabled = false
}

class LiveCoverEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.post(Service.MEDIA, "video/upload.php", ::upload)
        routes.post(Service.APP, "livecover/status", ::status)
        routes.post(Service.APP, "livecover/delete", ::delete)
    }

    private fun latest(user: UserRecord) = state.liveCovers.lastOrNull { it.userId == user.id } ?: throw ApiError(ApiError.NOT_ALLOWED, "No live cover")

    /** POST livecover/status (status 1 on, 2 off): the owner's latest cover. */
    private fun status(call: Call): Any? {
        val user = state.requireUser(call)
        val enable = when (call.param("status")) { "1" -> true; "2" -> false; else -> throw ApiError.field("status", "Unknown status") }
        latest(user).enabled = enable
        return mapOf("success" to true)
    }

    /** POST livecover/delete: the owner's covers go. */
    private fun delete(call: Call): Any? {
        val user = state.requireUser(call)
        latest(user)
        state.liveCovers.removeAll { it.userId == user.id }
        return mapOf("success" to true)
    }

    private fun upload(call: Call): Any? {
        val parts = call.multipart().mapValues { String(it.value, Charsets.ISO_8859_1) }
        if (parts["pk"] != state.uploadKey) return Reply.error(403, 403, "Wrong upload key")
        val user = parts["user_id"]?.toLongOrNull()?.let { state.users[it] } ?: return Reply.error(400, 400, "Unknown user")
        val video = parts["video"]?.takeIf { it.isNotEmpty() } ?: return Reply.error(400, 400, "No video")
        val caption = parts["back_payload"]?.let { runCatching { JsonParser.parseString(it).asJsonObject.get("caption")?.asString }.getOrNull() }
        state.liveCovers.add(LiveCover(user.id, video.length, caption, state.now()))
        return mapOf("status" to "moderation")
    }

    companion object {
        /** The owner profile's "liveCover" (LiveCoverResponse): the user's latest cover, waiting for moderation ("1"), on or off. */
        fun ownerCover(state: BackendState, user: UserRecord): Map<String, Any?>? =
            state.liveCovers.lastOrNull { it.userId == user.id }?.let {
                mapOf("videoUrl" to "https://v.sample.example/${user.id}-${it.at}.mp4", "enabled" to it.enabled, "moderation" to "1")
            }
    }
}
