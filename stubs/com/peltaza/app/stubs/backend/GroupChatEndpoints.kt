// Stand-in for the app's server, which cannot be had: group chats (GroupChatApi on the main host, and
// ApiService's GET /chat for the messages tab's list of chats). The chats are the ones opened in
// communities (CommunityEndpoints) and the experiences' own (ExperienceEndpoints); who joined a chat,
// what was written in it and how far each member has read are computed from the requests.
// A user mutes a chat for themself (chat/info answers it back), deletes messages of their own, and reports
// others' (the report is kept, and the reporter no longer gets the message).
package com.peltaza.app.stubs.backend

class GroupChatMessageRecord(val id: Long, val chatId: Long, val userId: Long, val type: Int, val text: String?, val attach: String?, val ts: Long)

class GroupChatReportRecord(val reporterId: Long, val chatId: Long, val messageId: Long, val reason: Int?)

class GroupChatEndpoints(private val state: BackendState) {
    private var nextId = 1L
    private var lastTs = 0L

    fun register(routes: Routes) {
        routes.get(Service.APP, "chat", ::myChats)
        routes.get(Service.APP, "chat/messages", ::messages)
        routes.post(Service.APP, "chat/messages", ::send)
        routes.post(Service.APP, "chat/join", ::join)
        routes.post(Service.APP, "chat/leave", ::leave)
        routes.get(Service.APP, "chat/ping") { call -> state.requireUser(call); mapOf("status" to true) }
        routes.get(Service.APP, "chat/info", ::info)
        routes.post(Service.APP, "chat/mute") { call -> mute(call, true) }
        routes.post(Service.APP, "chat/unmute") { call -> mute(call, false) }
        routes.delete(Service.APP, "chat/messages", ::delete)
        routes.post(Service.APP, "chat/messages/report", ::report)
    }

    private fun chat(call: Call): CommunityChatRecord {
        val id = call.param("chat_id")?.toLongOrNull()
        return state.groupChats().firstOrNull { it.id == id }
            ?: throw ApiError.field("chat_id", "This chat does not exist")
    }

    private fun members(chat: CommunityChatRecord) = state.groupChatMembers.getOrPut(chat.id) { linkedSetOf(chat.authorId) }

    private fun readUpTo(chatId: Long, userId: Long) = state.groupChatReadUpTo["$chatId:$userId"] ?: 0L

    private fun messagesOf(chatId: Long) = state.groupChatMessages.filter { it.chatId == chatId }

    /** The chat's messages as [userId] gets them: those the user reported left out. */
    private fun messagesFor(chatId: Long, userId: Long) =
        messagesOf(chatId).filter { m -> state.groupChatReports.none { it.reporterId == userId && it.chatId == chatId && it.messageId == m.id } }

    private fun itemJson(message: GroupChatMessageRecord, viewer: Long) = mapOf(
        "id" to message.id, "t" to message.type, "m" to message.text, "ts" to message.ts,
        "o" to if (message.userId == viewer) 1 else 0, "a" to when (message.type) { PHOTO -> message.attach?.let(::photoAttach); AUDIO -> state.chatMedia[message.attach?.toLong()]?.attach; else -> message.attach },
        // The sender as the app's UserResponse takes one: without an avatar it drops the user (toUi).
        "user" to state.users[message.userId]?.let { mapOf("id" to it.id, "name" to it.name, "avatar" to it.photos.firstOrNull(), "genderValue" to it.gender) }
    )

    /** A photo message's attach: the uploaded photo (its id sent as "a") at its address on the stand-in. */
    private fun photoAttach(id: String) = state.photoUrl(id.toLong()).let { url -> mapOf("id" to id.toLong(), "urlS" to url, "urlB" to url, "urlO" to url) }

    /** GET /chat?last_ts=: the chats the user is in, latest activity first, with their unread counts. */
    private fun myChats(call: Call): Any? {
        val user = state.requireUser(call)
        val before = call.param("last_ts")?.toLongOrNull()
        val list = state.groupChats().filter { user.id in members(it) }
            .map { chat -> chat to (messagesOf(chat.id).maxByOrNull { it.ts }) }
            .map { (chat, last) -> Triple(chat, last, last?.ts ?: chat.ts) }
            .filter { before == null || it.third < before }
            .sortedByDescending { it.third }.take(PAGE)
            .map { (chat, last, ts) ->
                mapOf(
                    "id" to chat.id, "title" to chat.title, "ts" to ts, "lastMessage" to last?.text,
                    "count" to messagesOf(chat.id).count { it.userId != user.id && it.ts > readUpTo(chat.id, user.id) },
                    "readTime" to readUpTo(chat.id, user.id), "type" to chat.type, "participantCount" to members(chat).size
                )
            }
        return mapOf("list" to list)
    }

    /**
     * GET chat/messages?chat_id=&ts=&after_ts=: the latest PAGE messages (older than ts, newer than
     * after_ts), oldest first, with the read time before this load; loading marks them read.
     */
    private fun messages(call: Call): Any? {
        val user = state.requireUser(call)
        val chat = chat(call)
        val before = call.param("ts")?.toLongOrNull()
        val after = call.param("after_ts")?.toLongOrNull()
        val page = messagesFor(chat.id, user.id).filter { (before == null || it.ts < before) && (after == null || it.ts > after) }
            .sortedBy { it.ts }.takeLast(PAGE)
        val readTime = readUpTo(chat.id, user.id)
        val joined = user.id in members(chat)
        if (joined && page.isNotEmpty()) state.groupChatReadUpTo["${chat.id}:${user.id}"] = maxOf(readTime, page.last().ts)
        return mapOf(
            "list" to page.map { itemJson(it, user.id) }, "readTime" to readTime,
            "unreadCount" to messagesOf(chat.id).count { it.userId != user.id && it.ts > readTime },
            "chat" to mapOf("title" to chat.title), "participantCount" to members(chat).size, "isJoined" to joined
        )
    }

    /**
     * POST chat/messages: members only; a text message (type 1) needs text, others an attach, a photo (type 3) an
     * uploaded photo's id, a voice message (type 13) the id of a voice message the sender uploaded (answered as its attach).
     */
    private fun send(call: Call): Any? {
        val user = state.requireUser(call)
        val chat = chat(call)
        if (user.id !in members(chat)) throw ApiError(ApiError.NOT_ALLOWED, "Join the chat to write in it")
        val type = call.param("type")?.toIntOrNull() ?: throw ApiError.field("type", "Unknown message type")
        val text = call.param("message")?.trim()
        val attach = call.param("a")
        if (type == 1 && text.isNullOrEmpty()) throw ApiError.field("message", "Write something")
        if (type != 1 && attach == null) throw ApiError.field("a", "Nothing attached")
        if (type == PHOTO && attach?.toLongOrNull() !in state.photoFiles) throw ApiError.field("a", "No such photo")
        if (type == AUDIO && state.chatMedia[attach?.toLongOrNull()]?.takeIf { it.ownerId == user.id && it.kind == AUDIO } == null) {
            throw ApiError.field("a", "No such voice message")
        }
        lastTs = maxOf(lastTs + 1, System.currentTimeMillis())
        val message = GroupChatMessageRecord(nextId++, chat.id, user.id, type, text, attach, lastTs)
        state.groupChatMessages.add(message)
        state.groupChatReadUpTo["${chat.id}:${user.id}"] = message.ts
        return mapOf("msg" to itemJson(message, user.id))
    }

    private fun join(call: Call): Any? {
        val user = state.requireUser(call)
        return mapOf("status" to members(chat(call)).add(user.id))
    }

    private fun leave(call: Call): Any? {
        val user = state.requireUser(call)
        return mapOf("status" to members(chat(call)).remove(user.id))
    }

    /** GET chat/info?chat_id=: the chat's settings and its members, its author as host. */
    private fun info(call: Call): Any? {
        val user = state.requireUser(call)
        val chat = chat(call)
        val list = members(chat).mapNotNull { state.users[it] }.map {
            mapOf("id" to it.id, "userId" to it.id, "name" to it.name, "isHost" to (it.id == chat.authorId))
        }
        val muted = user.id in state.groupChatMuted[chat.id].orEmpty()
        return mapOf("info" to mapOf("type" to chat.type, "canDelete" to (user.id == chat.authorId), "isMuted" to muted, "members" to list))
    }

    /** POST chat/mute, chat/unmute (chat_id): the user's mute of the chat, which chat/info answers back. */
    private fun mute(call: Call, on: Boolean): Any? {
        val user = state.requireUser(call)
        val muted = state.groupChatMuted.getOrPut(chat(call).id) { HashSet() }
        return mapOf("status" to if (on) muted.add(user.id) else muted.remove(user.id))
    }

    private fun message(call: Call, chat: CommunityChatRecord, name: String): GroupChatMessageRecord {
        val id = call.param(name)?.toLongOrNull()
        return messagesOf(chat.id).firstOrNull { it.id == id } ?: throw ApiError.field(name, "This message does not exist")
    }

    /** DELETE chat/messages?chat_id=&id=: the sender deletes a message of theirs from the chat. */
    private fun delete(call: Call): Any? {
        val user = state.requireUser(call)
        val message = message(call, chat(call), "id")
        if (message.userId != user.id) throw ApiError(ApiError.NOT_ALLOWED, "Only your own messages can be deleted")
        return mapOf("status" to state.groupChatMessages.remove(message))
    }

    /** POST chat/messages/report (chat_id, message_id, reason_id): the report is kept, and the reporter no longer gets the message. */
    private fun report(call: Call): Any? {
        val user = state.requireUser(call)
        val chat = chat(call)
        val message = message(call, chat, "message_id")
        state.groupChatReports.add(GroupChatReportRecord(user.id, chat.id, message.id, call.param("reason_id")?.toIntOrNull()))
        return mapOf("status" to true)
    }

    companion object {
        const val PAGE = 20
        const val PHOTO = 3
        const val AUDIO = 13
    }
}
