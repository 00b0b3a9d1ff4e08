// Stand-in for the app's server, which cannot be had: the notification center (NotificationCenterApiService
// on the main host): the asking user's notifications (likes received), who visited their profile and whom
// they might know. Each answer is built from the stored users, likes, blacklists and profile visits.
package com.peltaza.app.stubs.backend

/** One look at another user's profile (ProfileEndpoints' GET user records it). */
class ProfileVisit(val id: Long, val viewerId: Long, val userId: Long, val at: Long)

class NotificationCenterEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "notifications", ::notifications)
        routes.get(Service.APP, "notifications/visitors", ::visitors)
        routes.get(Service.APP, "notifications/suggestions", ::suggestions)
    }

    private fun number(call: Call, key: String): Long? =
        call.param(key)?.let { it.trim().toLongOrNull() ?: throw ApiError.field(key, "Must be a number") }

    private fun image(user: UserRecord): String? = user.photos.firstOrNull()?.get("urlB") as String?

    private fun visitsOf(owner: UserRecord) = state.profileVisits.filter {
        it.userId == owner.id && it.viewerId !in (state.blacklists[owner.id] ?: emptySet<Long>())
    }

    /** People the owner could write to: not themselves, support, blocked or already liked. */
    private fun suggestionsFor(owner: UserRecord) = state.users.values.filter { user ->
        user.id != owner.id && !user.isSupport && !user.isBanned &&
            user.id !in (state.blacklists[owner.id] ?: emptySet<Long>()) &&
            state.likes.none { it.fromUserId == owner.id && it.toUserId == user.id }
    }

    private fun online(user: UserRecord) = state.now() - user.lastSeen < ProfileEndpoints.ONLINE_SECONDS

    /**
     * GET notifications?ts=: the sections (visitors = key 1, suggestions = key 2) and, newest first, one
     * notification per like received; ts pages to likes older than it (no sections then).
     */
    private fun notifications(call: Call): Any? {
        val owner = state.requireUser(call)
        val before = number(call, "ts")
        val weekAgo = state.now() - 7 * 24 * 3600
        val likes = state.likes.filter { it.toUserId == owner.id && (before == null || it.at < before) }
            .sortedByDescending { it.at }.take(PAGE)
        val notifications = likes.mapNotNull { like ->
            val from = state.users[like.fromUserId] ?: return@mapNotNull null
            mapOf(
                "id" to like.fromUserId * 1_000_000 + like.at % 1_000_000,
                "type" to 2,
                "title" to "${from.name} liked you",
                "category" to if (like.at >= weekAgo) 1 else 2,
                "image" to image(from),
                "deepLink" to "peltaza://local/profile?user_id=${from.id}",
                "isRead" to false,
                "ts" to like.at
            )
        }
        if (before != null) return mapOf("notifications" to notifications)
        val visits = visitsOf(owner)
        val suggestions = suggestionsFor(owner)
        val sections = listOf(
            mapOf("key" to 1L, "title" to "Who visited you", "count" to visits.map { it.viewerId }.distinct().size,
                "image" to visits.maxByOrNull { it.id }?.let { state.users[it.viewerId] }?.let(::image)),
            mapOf("key" to 2L, "title" to "Friend suggestions", "count" to suggestions.size,
                "image" to suggestions.firstOrNull()?.let(::image))
        )
        return mapOf("sections" to sections, "notifications" to notifications)
    }

    /**
     * GET notifications/visitors?less_id=: the latest visit of each visitor, newest first; photos are
     * blurred for a user without premium.
     */
    private fun visitors(call: Call): Any? {
        val owner = state.requireUser(call)
        val lessId = number(call, "less_id")
        val blur = owner.vipTo <= state.now()
        val latest = visitsOf(owner).groupBy { it.viewerId }.map { (_, visits) -> visits.maxByOrNull { it.id }!! }
        val page = latest.filter { lessId == null || it.id < lessId }.sortedByDescending { it.id }.take(PAGE)
        return mapOf("visitors" to page.mapNotNull { visit ->
            val user = state.users[visit.viewerId] ?: return@mapNotNull null
            mapOf(
                "id" to visit.id,
                "userId" to user.id,
                "name" to user.name,
                "image" to image(user),
                "blur" to blur,
                "status" to if (online(user)) mapOf("text" to "Online", "color" to "#34C759") else null
            )
        })
    }

    /** GET notifications/suggestions?last_id=: suggested users by id, after last_id. */
    private fun suggestions(call: Call): Any? {
        val owner = state.requireUser(call)
        val lastId = number(call, "last_id")
        val page = suggestionsFor(owner).filter { lastId == null || it.id > lastId }.sortedBy { it.id }.take(PAGE)
        return mapOf("suggestions" to page.map { user ->
            mapOf(
                "id" to user.id,
                "name" to user.name,
                "image" to image(user),
                "status" to if (online(user)) mapOf("text" to "Online", "color" to "#34C759") else null
            )
        })
    }

    companion object {
        const val PAGE = 20
    }
}
