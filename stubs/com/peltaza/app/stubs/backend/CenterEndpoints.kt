// Stand-in for the app's server, which cannot be had: the events center (CenterEventsService on the main
// host): the asking user's events (likes received = type 1, matches = type 2, profile visits = type 3),
// newest first, paged by less_id; built from the stored likes, visits and blacklists.
package com.peltaza.app.stubs.backend

class CenterEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "center", ::center)
    }

    private fun number(call: Call, key: String): Long? =
        call.param(key)?.let { it.trim().toLongOrNull() ?: throw ApiError.field(key, "Must be a number") }

    private fun event(id: Long, type: Int, from: UserRecord, at: Long, msg: String) = mapOf(
        "id" to id, "ts" to at, "type" to type, "read" to 0, "msg" to msg,
        "user" to mapOf("id" to from.id, "name" to from.name),
        "deeplink" to "peltaza://local/profile?user_id=${from.id}"
    )

    /** GET center?type=&less_id=&limit=: type 0 or none gives every kind. */
    private fun center(call: Call): Any? {
        val owner = state.requireUser(call)
        val type = number(call, "type")?.toInt() ?: 0
        val lessId = number(call, "less_id")
        val limit = number(call, "limit")?.toInt() ?: 15
        val blocked = state.blacklists[owner.id] ?: emptySet<Long>()
        val liked = { a: Long, b: Long -> state.likes.any { it.fromUserId == a && it.toUserId == b } }
        val events = ArrayList<Pair<Long, Map<String, Any?>>>()
        state.likes.filter { it.toUserId == owner.id && it.fromUserId !in blocked }.forEach { like ->
            val from = state.users[like.fromUserId] ?: return@forEach
            val kind = if (liked(owner.id, from.id)) 2 else 1
            val id = like.fromUserId * 1_000_000 + like.at % 1_000_000
            events += like.at to event(id, kind, from, like.at, if (kind == 2) "It's a match!" else "${from.name} liked you")
        }
        state.profileVisits.filter { it.userId == owner.id && it.viewerId !in blocked }.forEach { visit ->
            val from = state.users[visit.viewerId] ?: return@forEach
            events += visit.at to event(EVENT_VISIT + visit.id, 3, from, visit.at, "${from.name} visited you")
        }
        val items = events.sortedWith(compareByDescending<Pair<Long, Map<String, Any?>>> { it.first }
            .thenByDescending { it.second["id"] as Long })
            .map { it.second }
            .filter { type == 0 || it["type"] == type }
            .let { list -> if (lessId == null) list else list.dropWhile { it["id"] != lessId }.drop(1) }
            .take(limit)
        return mapOf("items" to items)
    }

    private companion object {
        const val EVENT_VISIT = 900_000_000_000L
    }
}
