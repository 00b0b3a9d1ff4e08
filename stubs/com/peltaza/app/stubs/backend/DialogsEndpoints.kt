// Stand-in for the app's server, which cannot be had: the messages tab (DialogsApiService on the main host):
// the asking user's conversations, one per partner, built from the stored 1:1 messages, read marks, likes
// and blacklists; a mutual like without messages is a mutual-match dialog (thread type 105).
package com.peltaza.app.stubs.backend

class DialogsEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "messages", ::dialogs)
    }

    private fun visibleTo(owner: Long) = state.messages.filter {
        !it.deleted && owner !in it.hiddenFor && (it.senderId == owner || it.receiverId == owner)
    }

    private fun blocked(a: Long, b: Long) =
        state.blacklists[a]?.contains(b) == true || state.blacklists[b]?.contains(a) == true

    private fun readUpTo(reader: Long, writer: Long): Long = state.readUpTo[reader]?.get(writer) ?: 0

    private fun liked(from: Long, to: Long) = state.likes.any { it.fromUserId == from && it.toUserId == to }

    private fun userJson(user: UserRecord, mutual: Boolean) = mapOf(
        "id" to user.id,
        "name" to user.name.orEmpty(),
        "avatar" to user.photos.firstOrNull()?.let { mapOf("urlS" to it["urlS"], "urlB" to it["urlB"]) },
        "isOnline" to (state.now() - user.lastSeen < 5 * 60),
        "isSupport" to user.isSupport,
        "isMutual" to mutual,
        "isProduct" to false
    )

    /**
     * GET messages?ts=&limit=: conversations newest first; ts pages to conversations whose last
     * message is older. counters is the number of conversations with unread messages.
     */
    private fun dialogs(call: Call): Any? {
        val owner = state.requireUser(call)
        val before = call.param("ts")?.let { it.toLongOrNull() ?: throw ApiError.field("ts", "Must be a number") }
        val limit = call.param("limit")?.toIntOrNull()?.takeIf { it > 0 } ?: throw ApiError.field("limit", "Must be a positive number")
        val byPartner = visibleTo(owner.id).groupBy { if (it.senderId == owner.id) it.receiverId else it.senderId }
            .filterKeys { !blocked(owner.id, it) && state.users[it] != null }
        val dialogs = byPartner.map { (partnerId, messages) ->
            val last = messages.maxByOrNull { it.ts }!!
            val partner = state.users.getValue(partnerId)
            val unread = messages.count { it.senderId == partnerId && it.ts > readUpTo(owner.id, partnerId) }
            mapOf(
                "counts" to unread,
                "ts" to last.ts,
                "readTime" to readUpTo(owner.id, partnerId),
                "userReadTime" to readUpTo(partnerId, owner.id),
                "threadType" to 0,
                "lastMessage" to last.text,
                "lastUserId" to last.senderId,
                "user" to userJson(partner, liked(owner.id, partnerId) && liked(partnerId, owner.id))
            )
        }
        // Matches with no conversation yet, at the time the match was made.
        val matches = state.likes.filter { it.fromUserId == owner.id && liked(it.toUserId, owner.id) && it.toUserId !in byPartner.keys }
            .mapNotNull { like ->
                val partner = state.users[like.toUserId]?.takeUnless { blocked(owner.id, it.id) } ?: return@mapNotNull null
                val at = maxOf(like.at, state.likes.first { it.fromUserId == partner.id && it.toUserId == owner.id }.at)
                mapOf("counts" to 0, "ts" to at, "threadType" to MUTUAL, "lastUserId" to 0L, "user" to userJson(partner, true))
            }
        val page = (dialogs + matches).sortedByDescending { it["ts"] as Long }
            .filter { before == null || (it["ts"] as Long) < before }
            .take(limit)
        return mapOf(
            "counters" to dialogs.count { (it["counts"] as Int) > 0 },
            "countChatRequests" to 0,
            "messages" to page
        )
    }

    companion object {
        const val MUTUAL = 105
    }
}
