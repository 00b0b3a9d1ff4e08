// Stand-in for the app's server, which cannot be had: the live-stream endpoints the stream jobs call
// (StreamsContestApi, and LiveStreamApi's follow). A contest has a header, rules, rewards and a
// leaderboard computed from the wins its streamers have; users join it while it is not finished and
// collect their reward once joined. Follows are kept per user and shown back in the leaderboards.
package com.peltaza.app.stubs.backend

/** A stream contest as the server keeps it; status 1 active, 2 not started, 3 finished (StreamContestStatus). */
class StreamContestRecord(val id: Long, val title: String) {
    var description: String = ""
    var image: String = ""
    var about: String = ""
    val rules = ArrayList<String>()
    /** title, count, featureId of each reward. */
    val rewards = ArrayList<Triple<String, String, String>>()
    var status: Int = 1
    var startTs: Long = 0
    var endTs: Long = 0
    /** Streamer id -> versus wins counted for the contest. */
    val wins = LinkedHashMap<Long, Int>()
    val joined = LinkedHashSet<Long>()
    val collected = LinkedHashSet<Long>()
}

class StreamEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "streams/contest", ::contest)
        routes.get(Service.APP, "streams/contest/leaderboard", ::leaderboard)
        routes.get(Service.APP, "streams/contest/join", ::join)
        routes.get(Service.APP, "streams/contest/collect", ::collect)
        routes.post(Service.APP, "streams/follow", ::follow)
    }

    private fun contestOf(call: Call): StreamContestRecord {
        val id = call.param("contest_id")?.toLongOrNull()
        return state.streamContests[id] ?: throw ApiError(ApiError.NOT_ALLOWED, "No such contest")
    }

    /** A user in the app's StreamUserResponse shape, as [viewer] sees them. */
    private fun streamUser(user: UserRecord, viewer: UserRecord): Map<String, Any?> = mapOf(
        "id" to user.id,
        "name" to user.name,
        "avatar" to (user.photos.firstOrNull() ?: mapOf("urlS" to "https://i.sample.example/${user.id}-s.jpg")),
        "isOnline" to true,
        "genderValue" to user.gender,
        "followed" to (state.streamFollows[viewer.id]?.contains(user.id) == true),
        "isVip" to (user.vipTo > state.now()),
    )

    /** Streamers ordered by wins, most first. */
    private fun board(contest: StreamContestRecord, viewer: UserRecord) =
        contest.wins.entries.sortedByDescending { it.value }.mapNotNull { (id, wins) ->
            state.users[id]?.let { mapOf("user" to streamUser(it, viewer), "countOfWins" to wins) }
        }

    private fun contest(call: Call): Any? {
        val user = state.requireUser(call)
        val contest = contestOf(call)
        return mapOf(
            "id" to contest.id,
            "header" to mapOf("image" to contest.image, "title" to contest.title, "description" to contest.description),
            "about" to contest.about,
            "rules" to contest.rules,
            "rewards" to contest.rewards.map { (title, count, feature) -> mapOf("title" to title, "count" to count, "featureId" to feature) },
            "eventStartTs" to contest.startTs,
            "eventEndTs" to contest.endTs,
            "status" to contest.status.toString(),
            "alreadyJoined" to (user.id in contest.joined),
            "leaderBoard" to board(contest, user),
        )
    }

    private fun leaderboard(call: Call): Any? {
        val user = state.requireUser(call)
        return mapOf("items" to board(contestOf(call), user))
    }

    private fun join(call: Call): Any? {
        val user = state.requireUser(call)
        val contest = contestOf(call)
        if (contest.status == 3) throw ApiError(ApiError.NOT_ALLOWED, "The contest is over")
        contest.joined.add(user.id)
        return mapOf("success" to true)
    }

    private fun collect(call: Call): Any? {
        val user = state.requireUser(call)
        val contest = contestOf(call)
        if (user.id !in contest.joined) throw ApiError(ApiError.NOT_ALLOWED, "Join the contest first")
        if (!contest.collected.add(user.id)) throw ApiError(ApiError.NOT_ALLOWED, "Already collected")
        return mapOf("success" to true)
    }

    private fun follow(call: Call): Any? {
        val user = state.requireUser(call)
        val target = call.param("user_id")?.toLongOrNull()?.let { state.users[it] }
            ?: throw ApiError(ApiError.NOT_ALLOWED, "No such user")
        val follows = state.streamFollows.getOrPut(user.id) { LinkedHashSet() }
        when (call.param("action")) {
            "follow" -> follows.add(target.id)
            "unfollow" -> follows.remove(target.id)
            else -> throw ApiError.field("action", "Unknown action")
        }
        return mapOf("success" to true)
    }
}
