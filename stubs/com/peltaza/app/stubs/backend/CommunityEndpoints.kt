// Stand-in for the app's server, which cannot be had: communities and the group chats their members
// open in them (CommunityApi on the main host). A community is added to BackendState.communities
// (as the server's own content would be); who joined, left and which chats were opened is computed
// from the requests.
package com.peltaza.app.stubs.backend

class CommunityRecord(val id: Long, val title: String, val subTitle: String?, val image: String?) {
    /** Members in the order they joined. */
    val members = LinkedHashSet<Long>()
    val chats = ArrayList<CommunityChatRecord>()
}

class CommunityChatRecord(val id: Long, val title: String, val authorId: Long, val type: Int, val ts: Long)

class CommunityEndpoints(private val state: BackendState) {
    private var nextChatId = 1L
    private var lastTs = 0L

    fun register(routes: Routes) {
        routes.get(Service.APP, "communities", ::community)
        routes.get(Service.APP, "communities/chats", ::chats)
        routes.get(Service.APP, "communities/members", ::members)
        routes.post(Service.APP, "communities/join", ::join)
        routes.post(Service.APP, "communities/leave", ::leave)
        routes.post(Service.APP, "chat/create", ::createChat)
    }

    private fun community(call: Call, key: String): CommunityRecord =
        call.param(key)?.toLongOrNull()?.let { state.communities[it] }
            ?: throw ApiError.field(key, "This community does not exist")

    private fun community(call: Call): Any? {
        val user = state.requireUser(call)
        val record = community(call, "community_id")
        val created = record.chats.count { it.authorId == user.id }
        val model = mapOf(
            "id" to record.id, "title" to record.title, "subTitle" to record.subTitle, "image" to record.image,
            "isJoined" to (user.id in record.members), "joinsCount" to record.members.size,
            "createCount" to CREATE_MAX, "availableCount" to (CREATE_MAX - created).coerceAtLeast(0)
        )
        return mapOf("model" to model, "list" to page(record, null))
    }

    private fun chats(call: Call): Any? {
        state.requireUser(call)
        return mapOf("list" to page(community(call, "community_id"), call.param("last_ts")?.toLongOrNull()))
    }

    /** Newest chats first, PAGE at a time, older than before. */
    private fun page(record: CommunityRecord, before: Long?) =
        record.chats.filter { before == null || it.ts < before }.sortedByDescending { it.ts }.take(PAGE).map { chatJson(it) }

    private fun members(call: Call): Any? {
        state.requireUser(call)
        val record = community(call, "community_id")
        val after = call.param("last_id")?.toLongOrNull()
        val ids = record.members.toList().let { all -> if (after == null) all else all.drop(all.indexOf(after) + 1) }
        val list = ids.take(PAGE).mapNotNull { state.users[it] }
            .map { mapOf("id" to it.id, "name" to it.name, "avatar" to it.photos.firstOrNull()) }
        return mapOf("list" to list)
    }

    private fun join(call: Call): Any? {
        val user = state.requireUser(call)
        return mapOf("status" to community(call, "community_id").members.add(user.id))
    }

    private fun leave(call: Call): Any? {
        val user = state.requireUser(call)
        return mapOf("status" to community(call, "community_id").members.remove(user.id))
    }

    /** Members open chats in their community, up to CREATE_MAX each. */
    private fun createChat(call: Call): Any? {
        val user = state.requireUser(call)
        val record = community(call, "parent_id")
        if (user.id !in record.members) throw ApiError(ApiError.NOT_ALLOWED, "Join the community to open a chat")
        val title = call.required("title", "Name the chat").trim()
        if (record.chats.count { it.authorId == user.id } >= CREATE_MAX) {
            throw ApiError(ApiError.NOT_ALLOWED, "You opened all the chats you can here")
        }
        lastTs = maxOf(lastTs + 1, System.currentTimeMillis())
        val chat = CommunityChatRecord(nextChatId++, title, user.id, call.param("type")?.toIntOrNull() ?: 2, lastTs)
        record.chats.add(chat)
        return mapOf("model" to chatJson(chat))
    }

    private fun chatJson(chat: CommunityChatRecord): Map<String, Any?> = mapOf(
        "id" to chat.id, "title" to chat.title, "count" to 1, "ts" to chat.ts, "type" to chat.type,
        "isPinned" to false,
        "users" to listOfNotNull(state.users[chat.authorId]).map {
            mapOf("id" to it.id, "name" to it.name, "avatar" to it.photos.firstOrNull(), "isOnline" to true)
        }
    )

    companion object {
        const val PAGE = 10
        /** What the app's CommunityViewModel.CREATE_MAX_COUNT shows as the limit. */
        const val CREATE_MAX = 5
    }
}
