// Stand-in for the app's server, which cannot be had: the daily reward roulette (RouletteApiService).
// The server runs the wheel's sectors (BackendState.rouletteSectors); each user may spin once a
// day. GET utils/roulette draws today's winning sector (kept until the day ends), GET
// utils/roulette/spin records the spin, POST utils/roulette claims the won sector: a feature sector
// adds its count to the user's bought features (featureCounts; its new limit goes to the app by the socket), and the day counts in the user's
// streak (progress: one gift per day in a row, rouletteDailyGifts). Once today's prize is claimed the
// roulette answers that it is not available until tomorrow. PUT / DELETE utils/roulette turn showing
// the roulette on start on or off for the user.
package com.peltaza.app.stubs.backend

import java.security.SecureRandom

/** A sector of the wheel: a feature (and how many) or a subscription product (type "subscribe", key = its sku). */
class RouletteSectorRecord(val feature: String, val count: Int, val title: String, val description: String, val type: String = "feature", val key: String? = null)

/** A user's roulette day: the sector drawn, whether the wheel was spun and the prize claimed. */
class RouletteRound(val day: Long, val winner: Int) {
    var spun = false
    var claimed = false
}

class RouletteEndpoints(private val state: BackendState, private val socket: () -> SocketIoStandIn? = { null }) {
    private val random = SecureRandom()

    fun register(routes: Routes) {
        routes.get(Service.APP, "utils/roulette", ::roulette)
        routes.get(Service.APP, "utils/roulette/spin", ::spin)
        routes.post(Service.APP, "utils/roulette", ::claim)
        routes.add(Service.APP, "PUT", "utils/roulette") { setShowOnStart(it, true) }
        routes.delete(Service.APP, "utils/roulette") { setShowOnStart(it, false) }
    }

    private fun today() = state.now() / 86_400

    /** Today's round of the user, drawn on first look. */
    private fun round(user: UserRecord): RouletteRound {
        if (state.rouletteSectors.isEmpty()) throw ApiError(ApiError.NOT_ALLOWED, "The roulette is not available")
        val current = state.rouletteRounds[user.id]?.takeIf { it.day == today() }
        if (current?.claimed == true) throw ApiError(ApiError.NOT_ALLOWED, "You have spun today: come back tomorrow")
        return current ?: RouletteRound(today(), random.nextInt(state.rouletteSectors.size)).also { state.rouletteRounds[user.id] = it }
    }

    /** Days in a row the user claimed a prize, up to yesterday (or today once claimed). */
    private fun streak(user: UserRecord): Int {
        val days = state.rouletteClaimDays[user.id].orEmpty()
        var day = if (today() in days) today() else today() - 1
        var count = 0
        while (day in days) { count++; day-- }
        return count
    }

    private fun progress(user: UserRecord): List<Map<String, Any?>> {
        val streak = streak(user)
        return state.rouletteDailyGifts.mapIndexed { index, feature ->
            mapOf("gift" to feature, "day" to index + 1, "x" to 1, "taken" to (index < streak), "title" to "Day ${index + 1}", "text" to feature)
        }
    }

    private fun roulette(call: Call): Any? {
        val user = state.requireUser(call)
        val round = round(user)
        val respin = state.products.values.firstOrNull { it.feature == "roulette_respin" }
        return mapOf(
            "sectors" to state.rouletteSectors.map {
                mapOf("feature" to it.feature, "count" to it.count, "type" to it.type, "key" to it.key,
                    "buttonTitle" to mapOf("firstLine" to it.title), "description" to it.description)
            },
            "winner" to round.winner,
            "respin" to (respin?.let { mapOf("key" to it.sku, "price" to it.price, "title" to it.title) } ?: emptyMap<String, Any?>()),
            "progress" to progress(user),
            "nextProgress" to emptyList<Any>(),
            "factorX" to 1,
            "winnerFeatureCount" to state.rouletteSectors[round.winner].count
        )
    }

    private fun spin(call: Call): Any? {
        val round = round(state.requireUser(call))
        if (round.spun) throw ApiError(ApiError.NOT_ALLOWED, "The wheel was spun already")
        round.spun = true
        return mapOf("success" to true)
    }

    private fun claim(call: Call): Any? {
        val user = state.requireUser(call)
        val round = round(user)
        if (!round.spun) throw ApiError(ApiError.NOT_ALLOWED, "Spin the wheel first")
        val sector = state.rouletteSectors[round.winner]
        // A subscription sector is a trial offer the user buys through the store; there is nothing to grant here.
        if (sector.type != "subscribe") {
            val counts = state.featureCounts.getOrPut(user.id) { HashMap() }
            counts[sector.feature] = (counts[sector.feature] ?: 0) + sector.count
            StartupEndpoints.pushLimits(state, socket(), user, listOf(sector.feature))
        }
        round.claimed = true
        state.rouletteClaimDays.getOrPut(user.id) { HashSet() }.add(today())
        return mapOf("success" to true)
    }

    private fun setShowOnStart(call: Call, show: Boolean): Any? {
        state.rouletteShowOnStart[state.requireUser(call).id] = show
        return mapOf("success" to true)
    }
}
