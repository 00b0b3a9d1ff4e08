// Stand-in for the app's server, which cannot be had: the 1:1 chat endpoints (ThreadApiService) -
// send text, photo, GIF, gift, voice and video messages, load a thread page, read statuses, delete
// and report messages, the explicit-content filter and voice-message listens. Each answer is built
// from the stored messages; new messages, reads and deletions are pushed to the other side through
// the socket stand-in in the JSON shape the app's thread collector reads.
package com.peltaza.app.stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.ByteBuffer

/** One message between two users; ts (milliseconds, unique) is its id. */
class MessageRecord(
    val ts: Long,
    val senderId: Long,
    val receiverId: Long,
    val type: Int,
    val text: String,
    val attach: JsonObject?,
    val clientId: String?,
) {
    /** Marked by the server's explicit check; blurred for the receiver until unblurred. */
    var explicitMarked = false
    var explicitBlurred = false
    /** Sent as a major crush (messages/crush): to one who is no match, a chat request until answered. */
    var crush = false
    /** Removed for both sides (sender's delete) or for one side only (explicit delete, report). */
    var deleted = false
    val hiddenFor = HashSet<Long>()
}

/** A voice or video upload: kind is the message type it is sent as (13 voice, 9 video). */
class MediaRecord(val id: Long, val ownerId: Long, val kind: Int, val attach: JsonObject, val size: Int)

/** One part of a multipart/form-data body. */
class Part(val fileName: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

object Multipart {
    fun parse(call: Call): Map<String, Part> {
        val boundary = call.contentType.substringAfter("boundary=", "").trim('"').takeIf { it.isNotEmpty() }
            ?: throw ApiError.field("file", "Not a multipart upload")
        // ISO-8859-1 keeps one char per byte, so binary parts survive the split.
        val body = String(call.rawBody, Charsets.ISO_8859_1)
        return body.split("--$boundary").drop(1).filter { !it.startsWith("--") }.associate { chunk ->
            val head = chunk.substringBefore("\r\n\r\n")
            val content = chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty()
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            name to Part(fileName, content.toByteArray(Charsets.ISO_8859_1))
        }
    }
}

class ThreadEndpoints(private val state: BackendState, private val socket: () -> SocketIoStandIn?) {
    private val gson = Gson()

    fun register(routes: Routes) {
        routes.post(Service.APP, "messages/thread", ::send)
        routes.get(Service.APP, "messages/thread", ::page)
        routes.delete(Service.APP, "messages/thread", ::delete)
        routes.post(Service.APP, "messages/read", ::read)
        routes.post(Service.APP, "messages/remove", ::report)
        routes.post(Service.APP, "user/audio/listen", ::listen)
        routes.post(Service.APP, "messages/explicit/settings", ::explicitSettings)
        routes.post(Service.APP, "messages/explicit/delete", ::explicitDelete)
        routes.post(Service.APP, "messages/explicit/unmark", ::explicitUnmark)
        routes.post(Service.APP, "messages/explicit/unblur", ::explicitUnblur)
        routes.post(Service.MEDIA, "audio/upload") { upload(it, AUDIO) }
        routes.post(Service.MEDIA, "video/upload") { upload(it, VIDEO) }
    }

    private fun partner(call: Call, owner: UserRecord, field: String = "user_id"): UserRecord {
        val id = call.param(field)?.toLongOrNull() ?: throw ApiError.field(field, "Choose whom to write to")
        val user = state.users[id] ?: throw ApiError(404, "User not found")
        if (user.id == owner.id) throw ApiError(ApiError.NOT_ALLOWED, "You cannot write to yourself")
        return user
    }

    private fun blocked(a: Long, b: Long) =
        state.blacklists[a]?.contains(b) == true || state.blacklists[b]?.contains(a) == true

    fun nextTs(): Long {
        val now = System.currentTimeMillis()
        return maxOf(now, (state.messages.lastOrNull()?.ts ?: 0) + 1)
    }

    private fun send(call: Call): Any? {
        val owner = state.requireUser(call)
        val user = partner(call, owner)
        if (blocked(owner.id, user.id)) throw ApiError(ApiError.NOT_ALLOWED, "You cannot write to this user")
        val type = call.param("type")?.toIntOrNull() ?: TEXT
        val text = call.param("text").orEmpty()
        // Media go by the id the upload gave (a gif by its id, a bitmoji by its URL); the message
        // carries the attachment the server stored for that id.
        val id = call.param("a")?.trim().orEmpty()
        val attach: JsonObject? = when (type) {
            TEXT -> if (text.isBlank()) throw ApiError.field("text", "Write a message") else null
            LOCATION -> locationOf(call) ?: throw ApiError.field("a", "Choose a place")
            GIF -> if (id.isEmpty()) throw ApiError.field("a", "Choose a GIF") else JsonObject().apply { addProperty("id", id) }
            ICEBREAKER -> if (id.isEmpty()) throw ApiError.field("a", "Choose a question") else JsonObject().apply { addProperty("id", id.toLongOrNull() ?: 0) }
            BITMOJI -> if (id.isEmpty()) throw ApiError.field("a", "Choose a bitmoji") else
                JsonObject().apply { listOf("urlT", "urlS", "urlM", "urlB", "urlO").forEach { addProperty(it, id) } }
            PHOTO -> photoOf(owner, id) ?: throw ApiError(404, "Photo not found")
            VIDEO_MESSAGE, VIDEO, AUDIO -> state.chatMedia[id.toLongOrNull()]
                ?.takeIf { it.ownerId == owner.id && it.kind == (if (type == AUDIO) AUDIO else VIDEO) }?.attach
                ?: throw ApiError(404, "Upload not found")
            else -> throw ApiError.field("type", "Unknown message type")
        }
        val message = MessageRecord(nextTs(), owner.id, user.id, type, text, attach, call.param("c"))
        if (explicitFilterOn(user.id, owner.id) && isExplicit(text)) {
            message.explicitMarked = true
            message.explicitBlurred = true
        }
        deliver(message)
        if (message.explicitMarked) {
            socket()?.push(owner.id, mapOf("type" to "yourMessageMarkedAsExplicit", "s" to user.id, "r" to owner.id,
                "data" to mapOf("ts" to message.ts)))
        }
        return mapOf("msg" to threadJson(message, owner.id), "showTrial" to 0)
    }

    /** Stores [message] and pushes it to both sides. */
    fun deliver(message: MessageRecord) {
        state.messages.add(message)
        state.users[message.senderId]?.lastSeen = state.now()
        socket()?.push(message.receiverId, socketJson(message, forUser = message.receiverId))
        // The sender's other devices see it as their own message (s = sender, r = receiver); the
        // connection it was sent from (its "c", that socket's init connectionId) listed it already.
        socket()?.push(message.senderId, socketJson(message, forUser = message.senderId), except = message.clientId)
    }

    /** A photo the sender uploaded, by its id, in the Image shape. */
    private fun photoOf(owner: UserRecord, id: String): JsonObject? {
        val photo = owner.photos.firstOrNull { it["id"]?.toString()?.substringBefore('.') == id } ?: return null
        return gson.toJsonTree(photo).asJsonObject
    }

    /** Voice and video uploads (media host): stored for the sender, answered with their id. */
    private fun upload(call: Call, kind: Int): Any? {
        val owner = state.requireUser(call)
        val parts = Multipart.parse(call)
        val file = parts.values.firstOrNull { it.fileName != null } ?: throw ApiError.field("file", "Nothing was uploaded")
        val id = state.chatMedia.size + 1L
        val url = "${call.exchange.requestURI.scheme ?: "http"}://${call.host}/media/$id/${file.fileName}"
        val attach = JsonObject().apply {
            addProperty("id", id)
            addProperty("url", url)
            if (kind == AUDIO) {
                addProperty("duration", mp4Seconds(file.bytes))
                addProperty("l", false)
                add("waveForm", runCatching { JsonParser.parseString(parts["wave_form"]?.text ?: "[]") }.getOrNull() ?: JsonArray())
            }
        }
        state.chatMedia[id] = MediaRecord(id, owner.id, kind, attach, file.bytes.size)
        return if (kind == AUDIO) mapOf("audioId" to id) else mapOf("videoId" to id)
    }

    /**
     * An MP4/M4A recording's length in whole seconds, as its movie header (moov/mvhd) gives it:
     * duration / time scale; 0 for a file without one.
     */
    private fun mp4Seconds(bytes: ByteArray): Int = runCatching {
        val buffer = ByteBuffer.wrap(bytes)
        while (buffer.remaining() >= 8) {
            val start = buffer.position()
            val size = buffer.int.toLong().let { if (it == 1L) buffer.getLong(start + 8) else it }
            when (String(bytes, start + 4, 4, Charsets.ISO_8859_1)) {
                // The movie box holds the header: its boxes are read next.
                "moov" -> buffer.position(start + 8)
                "mvhd" -> {
                    val version = buffer.get(start + 8).toInt()
                    buffer.position(start + 12 + if (version == 1) 16 else 8)
                    val scale = buffer.int
                    val length = if (version == 1) buffer.long else buffer.int.toLong() and 0xFFFFFFFFL
                    return@runCatching (length / scale).toInt()
                }
                else -> if (size < 8) break else buffer.position((start + size).toInt())
            }
        }
        0
    }.getOrDefault(0)

    /** A location comes as the fields a[title], a[address], a[lat], a[lon]. */
    private fun locationOf(call: Call): JsonObject? {
        val lat = call.param("a[lat]")?.toDoubleOrNull() ?: return null
        val lon = call.param("a[lon]")?.toDoubleOrNull() ?: return null
        return JsonObject().apply {
            addProperty("title", call.param("a[title]").orEmpty())
            call.param("a[address]")?.let { addProperty("address", it) }
            addProperty("lat", lat)
            addProperty("lon", lon)
        }
    }

    private fun page(call: Call): Any? {
        val owner = state.requireUser(call)
        val user = partner(call, owner)
        val before = call.param("ts")?.toLongOrNull()
        val limit = call.param("limit")?.toIntOrNull() ?: 30
        val all = state.visible(owner.id, user.id)
        val page = all.filter { before == null || it.ts < before }.takeLast(limit).reversed()
        val last = all.lastOrNull()
        val mutual = state.liked(owner.id, user.id) && state.liked(user.id, owner.id)
        // A chat request as in the messages tab; chatRequest: the asking user sent it.
        val request = state.chatRequest(all, mutual)
        return mapOf(
            "threadType" to if (request != null) DialogsEndpoints.CHAT_REQUEST else if (last == null && mutual) DialogsEndpoints.MUTUAL else 0,
            "chatRequest" to (request?.senderId == owner.id),
            "ownerId" to owner.id,
            "userId" to user.id,
            "ts" to (last?.ts ?: 0),
            "read" to if (last == null || last.senderId == owner.id || readUpTo(owner.id, user.id) >= last.ts) 1 else 0,
            "ownerReadTime" to readUpTo(owner.id, user.id),
            "userReadTime" to readUpTo(user.id, owner.id),
            "readTime" to readUpTo(user.id, owner.id),
            "lastUserId" to (last?.senderId ?: 0),
            "messages" to page.map { threadJson(it, owner.id) },
            "isExplicitThreadEnabled" to explicitFilterOn(owner.id, user.id),
            "premium" to (owner.vipTo >= state.now()),
            // The support thread offers the support bot's questions (MeEndpoints) while there are some.
            "showQuestions" to (user.isSupport && state.supportQuestions.isNotEmpty()),
            "supportWelcome" to ""
        )
    }

    /** Only the sender deletes a message for both sides. */
    private fun delete(call: Call): Any? {
        val owner = state.requireUser(call)
        val user = partner(call, owner)
        val ts = call.param("ts")?.toLongOrNull() ?: throw ApiError.field("ts", "Choose a message")
        val message = state.visible(owner.id, user.id).firstOrNull { it.ts == ts } ?: throw ApiError(404, "Message not found")
        if (message.senderId != owner.id) throw ApiError(ApiError.NOT_ALLOWED, "Only your own messages can be deleted")
        message.deleted = true
        socket()?.push(user.id, mapOf("type" to "was_deleted", "s" to owner.id, "r" to user.id, "mid" to ts, "ts" to ts))
        return mapOf("success" to true)
    }

    private fun read(call: Call): Any? {
        val owner = state.requireUser(call)
        val user = partner(call, owner)
        val last = state.visible(owner.id, user.id).lastOrNull { it.senderId == user.id }?.ts ?: return mapOf("success" to true)
        state.readUpTo.getOrPut(owner.id) { HashMap() }[user.id] = last
        socket()?.push(user.id, mapOf("type" to "was_read", "s" to owner.id, "r" to user.id, "ts" to last))
        return mapOf("success" to true)
    }

    private fun readUpTo(reader: Long, writer: Long): Long = state.readUpTo[reader]?.get(writer) ?: 0

    /** A report hides the message from the one who reported it. */
    private fun report(call: Call): Any? {
        val owner = state.requireUser(call)
        val user = partner(call, owner)
        val ts = call.param("ts")?.toLongOrNull() ?: throw ApiError.field("ts", "Choose a message")
        val message = state.visible(owner.id, user.id).firstOrNull { it.ts == ts && it.senderId == user.id }
            ?: throw ApiError(404, "Message not found")
        message.hiddenFor.add(owner.id)
        state.messageReports.add(owner.id to message.ts)
        return mapOf("success" to true)
    }

    private fun listen(call: Call): Any? {
        val owner = state.requireUser(call)
        val audioId = call.param("audio_id")?.toLongOrNull() ?: throw ApiError.field("audio_id", "Choose a voice message")
        val message = state.messages.firstOrNull {
            !it.deleted && it.receiverId == owner.id && it.type == AUDIO && it.attach?.get("id")?.asLong == audioId
        } ?: throw ApiError(404, "Voice message not found")
        state.listenedAudios.add(owner.id to message.ts)
        return mapOf("success" to true)
    }

    private fun explicitFilterOn(owner: Long, user: Long) = state.explicitFilters[owner]?.get(user) ?: false

    private fun explicitSettings(call: Call): Any? {
        val owner = state.requireUser(call)
        val user = partner(call, owner, "opponent_id")
        val enabled = call.param("enabled")?.toBooleanStrictOrNull() ?: throw ApiError.field("enabled", "Choose on or off")
        state.explicitFilters.getOrPut(owner.id) { HashMap() }[user.id] = enabled
        return mapOf("success" to true, "message" to if (enabled) "Explicit filter on" else "Explicit filter off")
    }

    /** A marked message, as the receiver (delete, unblur) or the sender (unmark) sees it. */
    private fun explicitMessage(call: Call, owner: UserRecord, asReceiver: Boolean): MessageRecord {
        val user = partner(call, owner)
        val ts = call.param("ts")?.toLongOrNull() ?: throw ApiError.field("ts", "Choose a message")
        return state.visible(owner.id, user.id).firstOrNull {
            it.ts == ts && it.explicitMarked && (if (asReceiver) it.receiverId == owner.id else it.senderId == owner.id)
        } ?: throw ApiError(404, "No marked message")
    }

    private fun explicitDelete(call: Call): Any? {
        val owner = state.requireUser(call)
        explicitMessage(call, owner, asReceiver = true).hiddenFor.add(owner.id)
        return mapOf("success" to true)
    }

    private fun explicitUnblur(call: Call): Any? {
        val owner = state.requireUser(call)
        explicitMessage(call, owner, asReceiver = true).explicitBlurred = false
        return mapOf("success" to true)
    }

    private fun explicitUnmark(call: Call): Any? {
        val owner = state.requireUser(call)
        explicitMessage(call, owner, asReceiver = false).apply {
            explicitMarked = false
            explicitBlurred = false
        }
        return mapOf("success" to true)
    }

    /** Thread JSON (Thread's serialized names) as the given user sees the message. */
    private fun threadJson(message: MessageRecord, viewer: Long): Map<String, Any?> {
        val out = message.senderId == viewer
        val other = if (out) message.receiverId else message.senderId
        return mapOf(
            "t" to message.type,
            "m" to message.text,
            "ts" to message.ts,
            "a" to attachFor(message),
            "read_state" to if (out && readUpTo(other, viewer) >= message.ts) 1 else 0,
            "o" to if (out) 1 else 0,
            "explicit" to mapOf("marked" to message.explicitMarked, "blurred" to (message.explicitBlurred && !out))
        )
    }

    /** A voice message's attachment says whether its receiver listened to it ("l"). */
    private fun attachFor(message: MessageRecord): JsonObject? {
        val attach = message.attach ?: return null
        if (message.type != AUDIO) return attach
        return attach.deepCopy().apply { addProperty("l", (message.receiverId to message.ts) in state.listenedAudios) }
    }

    /** The socket form the thread collector reads: type as a string, s/r, ts, m and a (n, p, inappShow, action for the in-app card). */
    private fun socketJson(message: MessageRecord, forUser: Long): Map<String, Any?> = mapOf(
        "type" to message.type.toString(),
        "s" to message.senderId,
        "r" to message.receiverId,
        "ts" to message.ts.toString(),
        "m" to message.text,
        "a" to message.attach,
        "explicit" to mapOf("marked" to message.explicitMarked,
            "blurred" to (message.explicitBlurred && forUser == message.receiverId)),
        // The receiver's app shows it as an in-app notification under the sender's name; tapped, it opens the sender's thread.
        "inappShow" to (forUser == message.receiverId),
        "action" to "thread",
        "n" to state.users[message.senderId]?.name,
        "p" to (state.users[message.senderId]?.photos?.firstOrNull()?.get("urlS") ?: "")
    )

    companion object {
        const val TEXT = 1
        const val GIF = 2
        const val PHOTO = 3
        const val LOCATION = 5
        const val ICEBREAKER = 7
        const val VIDEO_MESSAGE = 8
        const val VIDEO = 9
        const val AUDIO = 13
        const val BITMOJI = 20
        const val GIFT = 26
        /** Words the server's explicit-content check marks, for receivers who turned the filter on. */
        private val EXPLICIT_WORDS = setOf("nude", "nudes", "sex", "naked")

        fun isExplicit(text: String) = text.lowercase().split(Regex("[^a-z]+")).any { it in EXPLICIT_WORDS }
    }
}
