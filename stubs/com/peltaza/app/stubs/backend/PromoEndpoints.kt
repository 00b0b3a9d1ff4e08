// Stand-in for the app's server, which cannot be had: the boost endpoints (BoostAsSubscriptionApiService).
// A user without boosts is offered the boost subscription (view type 3, its bundle from the products
// whose feature is "boost"); a user with boosts bought (featureCounts, granted by a verified purchase)
// gets the handy boost screen (view type 4): available, active for its duration once activated (which
// uses one boost and marks the user boosted in BackendState.boosts), then charging until the next one.
// Its stats count the likes and profile visits the user got since the last activation.
package com.peltaza.app.stubs.backend

/** One user's handy boost: when the last activation ends and when the next one is possible (seconds). */
class BoostRecord(var endTs: Long = 0, var nextTs: Long = 0, var startTs: Long = 0)

class PromoEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "boost/state", ::boostState)
        routes.get(Service.APP, "boost/activate", ::activate)
    }

    private fun boostsLeft(user: UserRecord): Int = state.featureCounts[user.id]?.get("boost") ?: 0

    private fun boostState(call: Call): Any? {
        val user = state.requireUser(call)
        val boost = state.handyBoosts[user.id]
        if (boost == null && boostsLeft(user) <= 0) return offer()
        return mapOf("viewType" to 4, "data" to handy(user, boost ?: BoostRecord()))
    }

    private fun offer(): Any? {
        val bundle = state.products.values.firstOrNull { it.feature == "boost" }
            ?: throw ApiError(ApiError.NOT_ALLOWED, "No boost offer")
        return mapOf(
            "viewType" to 3,
            "data" to mapOf(
                "title" to "Boost your profile",
                "subtitle" to "Be seen by more people",
                "buttonTitle" to "Boost me",
                "isUpgradeFlow" to false,
                "bundle" to mapOf(
                    "key" to bundle.sku, "price" to bundle.price, "trial" to false,
                    "currency" to "USD", "currencySymbol" to "$", "bundleCaption" to bundle.title
                )
            )
        )
    }

    private fun handy(user: UserRecord, boost: BoostRecord): Map<String, Any?> {
        val now = state.now()
        val active = boost.endTs > now
        val from = boost.startTs
        val likes = if (from == 0L) 0 else state.likes.count { it.toUserId == user.id && it.at >= from }
        val views = if (from == 0L) 0 else state.profileVisits.count { it.userId == user.id && it.at >= from }
        return mapOf(
            "title" to if (active) "Your profile is boosted" else "Boost your profile",
            "subtitle" to "${boostsLeft(user)} boosts left",
            "buttonTitle" to "Boost me",
            "boost" to boostBody(boost),
            "performance" to mapOf(
                "title" to "Last boost",
                "stats" to listOf(
                    mapOf("type" to "3", "count" to views, "info" to "views"),
                    mapOf("type" to "1", "count" to likes, "info" to "likes")
                )
            ),
            "activity" to emptyList<Any>()
        )
    }

    private fun boostBody(boost: BoostRecord): Map<String, Any?> {
        val now = state.now()
        return mapOf(
            "active" to (boost.endTs > now), "enabled" to true, "duration" to BOOST_SECONDS,
            "endTs" to boost.endTs, "nextTs" to boost.nextTs
        )
    }

    /** Starts a boost when one is left and none is running or charging; uses one boost. */
    private fun activate(call: Call): Any? {
        val user = state.requireUser(call)
        val now = state.now()
        val boost = state.handyBoosts.getOrPut(user.id) { BoostRecord() }
        if (boostsLeft(user) <= 0) throw ApiError(ApiError.NOT_ALLOWED, "No boosts left")
        if (boost.endTs > now || boost.nextTs > now) throw ApiError(ApiError.NOT_ALLOWED, "Boost is not available yet")
        state.featureCounts.getOrPut(user.id) { HashMap() }["boost"] = boostsLeft(user) - 1
        boost.startTs = now
        boost.endTs = now + BOOST_SECONDS
        boost.nextTs = boost.endTs + CHARGE_SECONDS
        state.boosts[user.id] = boost.endTs
        return boostBody(boost)
    }

    companion object {
        const val BOOST_SECONDS = 30 * 60L
        const val CHARGE_SECONDS = 6 * 3600L
    }
}
