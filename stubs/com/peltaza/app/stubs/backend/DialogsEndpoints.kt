// Stand-in for the app's server, which cannot be had: the messages tab (DialogsApiService on the main host):
// the asking user's conversations, one per partner, built from the stored 1:1 messages, read marks, likes
// and blacklists; a mutual like without messages is a mutual-match dialog (thread type 105), an unanswered major
// crush from one who is no match a chat request (103). The search
// finds them by the partner's name; a deleted conversation is hidden for the one who deleted it. The tabs'
// counters count the conversations with unread messages.
package com.peltaza.app.stubs.backend

class DialogsEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "messages", ::dialogs)
        routes.get(Service.APP, "user/counters", ::counters)
        routes.delete(Service.APP, "messages", ::delete)
        routes.get(Service.APP, "messages/search", ::search)
        routes.post(Service.APP, "messages/search", ::searchOpen)
        routes.post(Service.APP, "aggregations/fastanswers/swipe", ::swipe)
        routes.get(Service.APP, "finder/boosted", ::boosted)
        routes.get(Service.APP, "messages/attachment/icebreakers", ::icebreakers)
        routes.get(Service.APP, "expiredmatches", ::expiredMatches)
        routes.post(Service.APP, "shop/expiredmatch", ::extendMatch)
    }

    /** When the match of owner and partner ends (seconds): its time plus matchLifetime, or a paid extension's end. */
    private fun matchEnd(owner: Long, partner: Long): Long? {
        val made = state.likes.filter { (it.fromUserId == owner && it.toUserId == partner) || (it.fromUserId == partner && it.toUserId == owner) }
        if (made.none { it.fromUserId == owner } || made.none { it.fromUserId == partner }) return null
        return state.matchExtensions[owner]?.get(partner) ?: (made.maxOf { it.at } + state.matchLifetime)
    }

    /** Matches of the owner that ended without a message between the two, the latest ended first. */
    private fun expiredOf(owner: UserRecord): List<Pair<UserRecord, Long>> {
        val talked = visibleTo(owner.id).map { if (it.senderId == owner.id) it.receiverId else it.senderId }.toSet()
        return state.likes.filter { it.fromUserId == owner.id }.map { it.toUserId }.distinct()
            .filter { it !in talked && !blocked(owner.id, it) }
            .mapNotNull { id -> val end = matchEnd(owner.id, id); state.users[id]?.takeIf { end != null && end <= state.now() }?.let { it to end!! } }
            .sortedByDescending { it.second }
    }

    /** GET expiredmatches?limit=&offset=: a page of expired matches; nextUrl asks for the next page while any are left. */
    private fun expiredMatches(call: Call): Any? {
        val owner = state.requireUser(call)
        val limit = call.param("limit")?.toIntOrNull()?.takeIf { it > 0 } ?: throw ApiError.field("limit", "Must be a positive number")
        val offset = call.param("offset")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val all = expiredOf(owner)
        val page = all.drop(offset).take(limit)
        return mapOf(
            "items" to page.map { (user, end) -> mapOf("user" to userJson(user, true) + ("avatar" to user.photos.firstOrNull()), "matchExpire" to mapOf("expire" to end)) },
            "nextUrl" to if (offset + limit < all.size) "/expiredmatches?limit=$limit&offset=${offset + limit}" else null
        )
    }

    /** POST shop/expiredmatch?user_id=: a premium owner extends an expired match by matchLifetime; others get 1019 (the promo). */
    private fun extendMatch(call: Call): Any? {
        val owner = state.requireUser(call)
        val userId = call.param("user_id")?.toLongOrNull() ?: throw ApiError.field("user_id", "This user does not exist")
        if (expiredOf(owner).none { it.first.id == userId }) throw ApiError(ApiError.NOT_ALLOWED, "This match has not expired")
        if (owner.vipTo <= state.now()) throw ApiError(EXTEND_NEEDS_PREMIUM, "Extending a match takes premium")
        state.matchExtensions.getOrPut(owner.id) { HashMap() }[userId] = state.now() + state.matchLifetime
        state.matchExtensions.getOrPut(userId) { HashMap() }[owner.id] = state.now() + state.matchLifetime
        return mapOf("success" to true)
    }

    /** GET messages/attachment/icebreakers?type=mutual|chat_request|mutual_fullscreen: the questions offered. */
    private fun icebreakers(call: Call): Any? {
        state.requireUser(call)
        val type = call.param("type")?.takeIf { it in state.icebreakerQuestions } ?: throw ApiError.field("type", "Unknown icebreaker list")
        return mapOf("icebreakers" to state.icebreakerQuestions.getValue(type).map { (id, text) -> mapOf("id" to id, "value" to text) })
    }

    private fun swipesOf(owner: Long) = state.fastAnswerSwipes.getOrPut(owner) { LinkedHashMap() }

    private fun visibleTo(owner: Long) = state.messages.filter {
        !it.deleted && owner !in it.hiddenFor && (it.senderId == owner || it.receiverId == owner)
    }

    private fun blocked(a: Long, b: Long) =
        state.blacklists[a]?.contains(b) == true || state.blacklists[b]?.contains(a) == true

    private fun readUpTo(reader: Long, writer: Long): Long = state.readUpTo[reader]?.get(writer) ?: 0

    private fun userJson(user: UserRecord, mutual: Boolean) = mapOf(
        "id" to user.id,
        "name" to user.name.orEmpty(),
        "avatar" to user.photos.firstOrNull()?.let { mapOf("urlS" to it["urlS"], "urlB" to it["urlB"]) },
        "isOnline" to (state.now() - user.lastSeen < 5 * 60),
        "isSupport" to user.isSupport,
        "isMutual" to mutual,
        "isProduct" to false
    )

    /** The owner's conversations, one per partner, and the matches with no conversation yet (mutual-match dialogs). */
    private fun dialogsOf(owner: UserRecord): Pair<List<Map<String, Any?>>, List<Map<String, Any?>>> {
        val byPartner = visibleTo(owner.id).groupBy { if (it.senderId == owner.id) it.receiverId else it.senderId }
            .filterKeys { !blocked(owner.id, it) && state.users[it] != null }
        val dialogs = byPartner.map { (partnerId, messages) ->
            val last = messages.maxByOrNull { it.ts }!!
            val partner = state.users.getValue(partnerId)
            val unread = messages.count { it.senderId == partnerId && it.ts > readUpTo(owner.id, partnerId) }
            val mutual = state.liked(owner.id, partnerId) && state.liked(partnerId, owner.id)
            mapOf(
                "counts" to unread,
                "ts" to last.ts,
                "readTime" to readUpTo(owner.id, partnerId),
                "userReadTime" to readUpTo(partnerId, owner.id),
                "threadType" to if (state.chatRequest(messages, mutual)?.receiverId == owner.id) CHAT_REQUEST else 0,
                "outgoing" to messages.count { it.senderId == owner.id },
                "lastMessage" to last.text,
                "lastUserId" to last.senderId,
                "user" to userJson(partner, mutual)
            )
        }
        // Matches with no conversation yet, at the time the match was made.
        val matches = state.likes.filter { it.fromUserId == owner.id && state.liked(it.toUserId, owner.id) && it.toUserId !in byPartner.keys && it.toUserId !in state.deletedMatchDialogs[owner.id].orEmpty() }
            .mapNotNull { like ->
                val partner = state.users[like.toUserId]?.takeUnless { blocked(owner.id, it.id) } ?: return@mapNotNull null
                val at = maxOf(like.at, state.likes.first { it.fromUserId == partner.id && it.toUserId == owner.id }.at)
                mapOf("counts" to 0, "ts" to at, "threadType" to MUTUAL, "lastUserId" to 0L, "user" to userJson(partner, true))
            }
        return dialogs to matches
    }

    /**
     * GET messages?ts=&limit=: conversations newest first; ts pages to conversations whose last
     * message is older. counters is the number of conversations with unread messages.
     */
    private fun dialogs(call: Call): Any? {
        val owner = state.requireUser(call)
        val before = call.param("ts")?.let { it.toLongOrNull() ?: throw ApiError.field("ts", "Must be a number") }
        val limit = call.param("limit")?.toIntOrNull()?.takeIf { it > 0 } ?: throw ApiError.field("limit", "Must be a positive number")
        val (dialogs, matches) = dialogsOf(owner)
        // New matches the owner has neither written to nor skipped, offered for a quick answer.
        val quick = matches.map { it["user"] as Map<*, *> }.filter { (it["id"] as Long) !in swipesOf(owner.id) }
        val aggregations = (if (quick.isEmpty()) emptyList<Map<String, Any?>>() else listOf(mapOf(
            "type" to "fastAnswers", "title" to "New matches", "description" to "Say hello to ${quick.size}",
            "screen" to mapOf("title" to "New matches", "inputPlaceholder" to "Write a message", "nextUrl" to "",
                "items" to quick.map { user ->
                    mapOf("user" to mapOf("id" to user["id"], "name" to user["name"], "avatar" to user["avatar"], "isMutual" to true),
                        "trackId" to "fa-${user["id"]}", "lastMessage" to "")
                })
        ))) + recommendedOf(owner, dialogs)
        val page = (dialogs + matches).sortedByDescending { it["ts"] as Long }
            .filter { before == null || (it["ts"] as Long) < before }
            .take(limit)
        return mapOf(
            "counters" to unreadCount(dialogs),
            "countChatRequests" to dialogs.count { it["threadType"] == CHAT_REQUEST },
            "messages" to page,
            "aggregations" to aggregations
        )
    }

    /** The conversations with unread messages: the messages page's counters and the tabs' badges. */
    private fun unreadCount(dialogs: List<Map<String, Any?>>) = dialogs.count { (it["counts"] as Int) > 0 }

    /** GET user/counters, the tabs' badges: the conversations with unread messages, as the messages page counts them. */
    private fun counters(call: Call): Any? {
        val unread = unreadCount(dialogsOf(state.requireUser(call)).first)
        return mapOf("messages" to unread, "dialogs" to unread)
    }

    /** The recommendedProfiles aggregation: the users recommended to the owner that the owner has no conversation with yet. */
    private fun recommendedOf(owner: UserRecord, dialogs: List<Map<String, Any?>>): List<Map<String, Any?>> {
        val users = state.recommended[owner.id].orEmpty().filter { id -> dialogs.none { partnerOf(it) == id } }.mapNotNull { state.users[it] }
        return if (users.isEmpty()) emptyList() else listOf(mapOf(
            "type" to "recommendedProfiles", "title" to "New people", "description" to "Say hi",
            "screen" to mapOf("title" to "People for you", "description" to "Start a chat", "inputPlaceholder" to "Write to them",
                "items" to users.map { mapOf("user" to userJson(it, false), "trackId" to "rp-${it.id}", "lastMessage" to "") })
        ))
    }

    /** DELETE messages?ids[]=&type=: the owner's conversation with that partner (type 105: their match dialog) leaves the owner's list (the partner keeps it). */
    private fun delete(call: Call): Any? {
        val owner = state.requireUser(call)
        val partner = call.param("ids[]")?.toLongOrNull()?.takeIf { state.users[it] != null } ?: throw ApiError.field("ids", "This user does not exist")
        visibleTo(owner.id).filter { it.senderId == partner || it.receiverId == partner }.forEach { it.hiddenFor.add(owner.id) }
        if (call.param("type") == "$MUTUAL") state.deletedMatchDialogs.getOrPut(owner.id) { HashSet() }.add(partner)
        return mapOf("success" to true)
    }

    private fun partnerOf(dialog: Map<String, Any?>) = (dialog["user"] as Map<*, *>)["id"] as Long

    /**
     * GET messages/search?q=: the owner's matches and conversations whose partner's name holds q (any case),
     * newest first, in their groups; without q the recent searches: the partners opened from a search, the latest first.
     */
    private fun search(call: Call): Any? {
        val owner = state.requireUser(call)
        val (dialogs, matches) = dialogsOf(owner)
        val query = call.param("q")?.trim().orEmpty()
        if (query.isEmpty()) {
            val recent = state.searchOpens[owner.id].orEmpty().reversed().mapNotNull { id -> (dialogs + matches).firstOrNull { partnerOf(it) == id } }
            return mapOf("results" to listOf(mapOf("title" to "Recent", "type" to "recent", "results" to recent)))
        }
        fun named(found: List<Map<String, Any?>>) = found.filter { state.users.getValue(partnerOf(it)).name.orEmpty().contains(query, ignoreCase = true) }
            .sortedByDescending { it["ts"] as Long }
        return mapOf("results" to listOf(
            mapOf("title" to "Matches", "type" to "mutuals", "results" to named(matches)),
            mapOf("title" to "Messages", "type" to "messages", "results" to named(dialogs))
        ))
    }

    /** POST messages/search user_id=: the owner opened this partner's conversation from a search. */
    private fun searchOpen(call: Call): Any? {
        val owner = state.requireUser(call)
        val userId = call.param("user_id")?.toLongOrNull()?.takeIf { state.users[it] != null } ?: throw ApiError.field("user_id", "This user does not exist")
        state.searchOpens.getOrPut(owner.id) { LinkedHashSet() }.apply { remove(userId); add(userId) }
        return mapOf("success" to true)
    }

    /** POST aggregations/fastanswers/swipe?type=message|skip&user_id=&track_id=: a quick answer given or skipped. */
    private fun swipe(call: Call): Any? {
        val owner = state.requireUser(call)
        val type = call.param("type")?.takeIf { it == "message" || it == "skip" } ?: throw ApiError.field("type", "Unknown answer")
        val userId = call.param("user_id")?.toLongOrNull()?.takeIf { state.users[it] != null } ?: throw ApiError.field("user_id", "This user does not exist")
        if (!state.liked(owner.id, userId) || !state.liked(userId, owner.id)) throw ApiError(ApiError.NOT_ALLOWED, "This is not a match")
        swipesOf(owner.id)[userId] = type
        return mapOf("success" to true)
    }

    /**
     * GET finder/boosted: the users whose boost is running, the latest boost first, that the owner may
     * see (not blocked either way, not support or banned, of a gender the owner looks for).
     */
    private fun boosted(call: Call): Any? {
        val owner = state.requireUser(call)
        val now = state.now()
        val items = state.boosts.entries.filter { it.value > now }.sortedByDescending { it.value }
            .mapNotNull { state.users[it.key] }
            .filter { user ->
                user.id != owner.id && !user.isSupport && !user.isBanned && !blocked(owner.id, user.id) &&
                    (owner.lookingForGender.isEmpty() || user.gender in owner.lookingForGender)
            }
            .map { user ->
                mapOf(
                    "id" to user.id,
                    "name" to user.name.orEmpty(),
                    "photosCount" to user.photos.size,
                    "isLiked" to state.liked(owner.id, user.id),
                    "isOnline" to (now - user.lastSeen < 5 * 60),
                    "genderValue" to user.gender,
                    "avatar" to user.photos.firstOrNull()
                )
            }
        return mapOf("items" to items)
    }

    companion object {
        const val MUTUAL = 105
        const val CHAT_REQUEST = 103
        const val EXTEND_NEEDS_PREMIUM = 1019
    }
}
