// Stand-in for the app's server, which cannot be had: Live Connect, random video matching (LiveConnectApi).
// A user who starts searching (POST /liveconnect) is paired with the first user waiting in the
// queue whom each one's gender filter accepts (the filter saved with POST /liveconnect/filters; no
// filter accepts everyone); otherwise the user waits. When the user's own filter turns away everyone
// waiting, the server says so once (1102) before queueing the user, so the app can offer to drop it.
// A pairing is a game on a new video channel: both get "liveConnectStart" over the socket with the
// other user and the game's questions. After the game each says what they want (POST /liveconnect/result: 2 chat, 1 next): when both want to chat they become a match and both
// get "liveConnectChat"; when one wants the next person, the other gets "liveConnectMismatch".
// A report about the other player (POST /liveconnect/report) is kept with the complaints, place 5 (Live Connect).
package com.peltaza.app.stubs.backend

/** A game of two users on a video channel; results by user (2 chat, 1 next). */
class LiveConnectGame(val id: Int, val first: Long, val second: Long, val channel: String) {
    val results = HashMap<Long, Int>()
    var finished = false
    fun other(userId: Long) = if (userId == first) second else first
}

class LiveConnectEndpoints(private val state: BackendState, private val socket: () -> SocketIoStandIn?) {

    fun register(routes: Routes) {
        routes.post(Service.APP, "liveconnect", ::start)
        routes.get(Service.APP, "liveconnect/stop", ::stop)
        routes.get(Service.APP, "liveconnect/enabled") { state.requireUser(it); mapOf("primeTime" to state.liveConnectPrimeTime) }
        routes.get(Service.APP, "liveconnect/filters", ::filters)
        routes.post(Service.APP, "liveconnect/filters", ::saveFilters)
        routes.post(Service.APP, "liveconnect/filters/reset") { call ->
            val user = state.requireUser(call)
            state.liveConnectGenders.remove(user.id); state.liveConnectWarned.remove(user.id)
            mapOf("success" to true)
        }
        routes.post(Service.APP, "liveconnect/finish") { call -> gameOf(call).finished = true; mapOf("success" to true) }
        routes.post(Service.APP, "liveconnect/skip", ::leave)
        routes.post(Service.APP, "liveconnect/leave", ::leave)
        routes.post(Service.APP, "liveconnect/result", ::result)
        routes.post(Service.APP, "liveconnect/report", ::report)
    }

    /** POST liveconnect/report (user_id, report_type): a complaint about the other player, kept with the others (place 5, Live Connect). */
    private fun report(call: Call): Any? {
        val user = state.requireUser(call)
        val other = call.param("user_id")?.toLongOrNull()?.let { state.users[it] }?.takeIf { it.id != user.id }
            ?: throw ApiError.field("user_id", "This user does not exist")
        val type = call.param("report_type")?.toIntOrNull()?.takeIf { it > 0 } ?: throw ApiError.field("report_type", "Choose a reason")
        state.complaints.add(ComplaintRecord(user.id, other.id, type, PLACE, null, null, state.now()))
        return mapOf("success" to true)
    }

    private fun genders(user: UserRecord): List<Int> = state.liveConnectGenders[user.id] ?: listOf(1, 2, 3)

    private fun accepts(a: UserRecord, b: UserRecord) = b.gender in genders(a)

    private fun blocked(a: Long, b: Long) =
        state.blacklists[a]?.contains(b) == true || state.blacklists[b]?.contains(a) == true

    private fun userJson(user: UserRecord) = mapOf("id" to user.id, "name" to user.name.orEmpty(), "avatar" to user.photos.firstOrNull(),
        "genderValue" to user.gender, "isOnline" to true)

    private fun start(call: Call): Any? {
        val user = state.requireUser(call)
        state.liveConnectQueue.remove(user.id)
        val waiting = state.liveConnectQueue.mapNotNull { state.users[it] }.filter { it.id != user.id && !blocked(user.id, it.id) }
        val partner = waiting.firstOrNull { accepts(user, it) && accepts(it, user) }
        if (partner == null && user.id in state.liveConnectGenders && waiting.any { accepts(it, user) } && state.liveConnectWarned.add(user.id)) {
            throw ApiError(FILTER_TURNS_AWAY_EVERYONE, "Nobody you are looking for is searching now")
        }
        if (partner == null) {
            state.liveConnectQueue.add(user.id)
            return mapOf("success" to true)
        }
        state.liveConnectQueue.remove(partner.id)
        val game = LiveConnectGame(state.liveConnectGames.size + 1, partner.id, user.id, "lc-" + BackendState.randomToken(6))
        state.liveConnectGames[game.id] = game
        val questions = state.liveConnectQuestions.map { (id, text) -> mapOf("id" to id, "text" to text) }
        for ((to, about) in listOf(user to partner, partner to user)) {
            socket()?.push(to.id, mapOf("type" to "liveConnectStart", "game_id" to game.id, "channel_id" to game.channel,
                "user" to userJson(about), "questions" to questions))
        }
        return mapOf("success" to true)
    }

    private fun stop(call: Call): Any? {
        state.liveConnectQueue.remove(state.requireUser(call).id)
        return mapOf("success" to true)
    }

    private fun filters(call: Call): Any? = mapOf("filters" to mapOf("gender" to genders(state.requireUser(call)).map { it.toString() }))

    private fun saveFilters(call: Call): Any? {
        val user = state.requireUser(call)
        val genders = call.form["gender[]"].orEmpty().map { it.toIntOrNull()?.takeIf { g -> g in 1..3 } ?: throw ApiError.field("gender", "Unknown gender") }
        if (genders.isEmpty()) throw ApiError.field("gender", "Choose at least one")
        state.liveConnectGenders[user.id] = genders
        state.liveConnectWarned.remove(user.id)
        return mapOf("success" to true)
    }

    /** The game named by game_id, which the asking user plays in. */
    private fun gameOf(call: Call): LiveConnectGame {
        val user = state.requireUser(call)
        val game = call.param("game_id")?.toIntOrNull()?.let { state.liveConnectGames[it] } ?: throw ApiError.field("game_id", "No such game")
        if (user.id != game.first && user.id != game.second) throw ApiError(ApiError.NOT_ALLOWED, "Not your game")
        return game
    }

    /** Leaving or skipping a running game tells the other player to search again. */
    private fun leave(call: Call): Any? {
        if (call.param("game_id")?.toIntOrNull() == -1) return mapOf("success" to true)
        val user = state.requireUser(call)
        val game = gameOf(call)
        if (!game.finished) {
            game.finished = true
            socket()?.push(game.other(user.id), mapOf("type" to "liveConnectSkip"))
        }
        return mapOf("success" to true)
    }

    private fun result(call: Call): Any? {
        val user = state.requireUser(call)
        val game = gameOf(call)
        val result = call.param("result")?.toIntOrNull()?.takeIf { it == CHAT || it == NEXT } ?: throw ApiError.field("result", "Unknown result")
        game.results[user.id] = result
        val other = game.other(user.id)
        val theirs = game.results[other]
        when {
            result == CHAT && theirs == CHAT -> {
                state.likes.add(Like(user.id, other, state.now())); state.likes.add(Like(other, user.id, state.now()))
                listOf(user.id, other).forEach { socket()?.push(it, mapOf("type" to "liveConnectChat", "user_id" to game.other(it))) }
            }
            result == NEXT && theirs == CHAT -> socket()?.push(other, mapOf("type" to "liveConnectMismatch", "text" to "They moved on"))
            result == CHAT && theirs == NEXT -> socket()?.push(user.id, mapOf("type" to "liveConnectMismatch", "text" to "They moved on"))
        }
        return mapOf("success" to true)
    }

    companion object {
        const val FILTER_TURNS_AWAY_EVERYONE = 1102
        const val CHAT = 2
        const val NEXT = 1
        const val PLACE = 5
    }
}
