// Stand-in for the app's server, which cannot be had: the events center (CenterEventsService on the main
// host): the asking user's events (likes received = type 1, matches = type 2, profile visits = type 3),
// newest first, paged by less_id; built from the stored likes, visits and blacklists, and the events
// read, deleted and unblurred (LikesEndpoints); and the likes or visits a handy boost brought. The all-events
// list's first page carries the boost's status promo: boosted while the owner's handy boost runs (PromoEndpoints'
// BoostRecord), else the offer to boost.
package com.peltaza.app.stubs.backend

class CenterEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "center", ::center)
        routes.get(Service.APP, "boost/results", ::boostResults)
    }

    private fun number(call: Call, key: String): Long? =
        call.param(key)?.let { it.trim().toLongOrNull() ?: throw ApiError.field(key, "Must be a number") }

    /**
     * A like received is blurred for an owner without premium until it is unblurred; its action is
     * "show" (unblur) then "like" (like back). A match's action is "msg"; a visit's "like". The row's
     * deeplink is the app's profile key (Center.DeepLinks), none while blurred (a tap then unblurs).
     */
    private fun event(owner: UserRecord, id: Long, type: Int, from: UserRecord, at: Long, msg: String): Map<String, Any?> {
        val blur = type == 1 && owner.vipTo < state.now() && id !in state.centerUnblurred[owner.id].orEmpty()
        val action = when {
            blur -> mapOf("from" to "show", "to" to "like")
            type == 2 -> mapOf("from" to "msg", "to" to "msg")
            else -> mapOf("from" to "like", "to" to "like")
        }
        val likedYou = state.liked(from.id, owner.id)
        return mapOf(
            "id" to id, "ts" to at, "type" to type, "read" to (if (id in state.centerRead[owner.id].orEmpty()) 1 else 0),
            "msg" to msg, "blur" to blur, "action" to action,
            "user" to mapOf("id" to from.id, "name" to from.name, "isLike" to likedYou,
                "isMutual" to (likedYou && state.liked(owner.id, from.id))),
            "deeplink" to if (blur) null else "profile"
        )
    }

    /** GET center?type=&less_id=&limit=&filter=: type 0 or none gives every kind; filter keeps the matches with a conversation (with_dialog) or without one (no_dialog). */
    private fun center(call: Call): Any? {
        val owner = state.requireUser(call)
        val type = number(call, "type")?.toInt() ?: 0
        val lessId = number(call, "less_id")
        val limit = number(call, "limit")?.toInt() ?: 15
        val filter = call.param("filter")
        val blocked = state.blacklists[owner.id] ?: emptySet<Long>()
        val events = ArrayList<Pair<Long, Map<String, Any?>>>()
        state.likes.filter { it.toUserId == owner.id && it.fromUserId !in blocked }.forEach { like ->
            val from = state.users[like.fromUserId] ?: return@forEach
            val kind = if (state.liked(owner.id, from.id)) 2 else 1
            if (kind == 2 && filter != null && (filter == "with_dialog") != state.visible(owner.id, from.id).isNotEmpty()) return@forEach
            val id = like.fromUserId * 1_000_000 + like.at % 1_000_000
            events += like.at to event(owner, id, kind, from, like.at, if (kind == 2) "It's a match!" else "${from.name} liked you")
        }
        state.profileVisits.filter { it.userId == owner.id && it.viewerId !in blocked }.forEach { visit ->
            val from = state.users[visit.viewerId] ?: return@forEach
            events += visit.at to event(owner, EVENT_VISIT + visit.id, 3, from, visit.at, "${from.name} visited you")
        }
        val items = events.sortedWith(compareByDescending<Pair<Long, Map<String, Any?>>> { it.first }
            .thenByDescending { it.second["id"] as Long })
            .map { it.second }
            .filter { (type == 0 || it["type"] == type) && it["id"] !in state.centerDeleted[owner.id].orEmpty() }
            .let { list -> if (lessId == null) list else list.dropWhile { it["id"] != lessId }.drop(1) }
            .take(limit)
        if (type != 0 || lessId != null) return mapOf("items" to items)
        val boosted = (state.handyBoosts[owner.id]?.endTs ?: 0) > state.now()
        val promo = if (boosted) mapOf("title" to "Your profile is boosted", "description" to "More people see you now", "isBoosted" to true)
            else mapOf("title" to "Boost your profile", "description" to "Be seen by more people", "isBoosted" to false)
        return mapOf("items" to items, "boostStatusPromo" to promo)
    }

    /** GET boost/results?type=: the likes (type 1) or visits (type 3) the owner got since the last handy boost began (PromoEndpoints' BoostRecord, as its stats count them), newest first. */
    private fun boostResults(call: Call): Any? {
        val owner = state.requireUser(call)
        val since = state.handyBoosts[owner.id]?.startTs?.takeIf { it > 0 } ?: Long.MAX_VALUE
        val items = when (number(call, "type")?.toInt()) {
            1 -> state.likes.filter { it.toUserId == owner.id && it.at >= since }.sortedByDescending { it.at }.mapNotNull { like ->
                val from = state.users[like.fromUserId] ?: return@mapNotNull null
                event(owner, like.fromUserId * 1_000_000 + like.at % 1_000_000, 1, from, like.at, "${from.name} liked you")
            }
            3 -> state.profileVisits.filter { it.userId == owner.id && it.at >= since }.sortedByDescending { it.at }.mapNotNull { visit ->
                val from = state.users[visit.viewerId] ?: return@mapNotNull null
                event(owner, EVENT_VISIT + visit.id, 3, from, visit.at, "${from.name} visited you")
            }
            else -> throw ApiError.field("type", "Must be 1 or 3")
        }
        return mapOf("items" to items)
    }

    private companion object {
        const val EVENT_VISIT = 900_000_000_000L
    }
}
