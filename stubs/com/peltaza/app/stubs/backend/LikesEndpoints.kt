// Stand-in for the app's server, which cannot be had: the likes part. Likes and skips given
// (sympathy), the filter screen's save (FinderService sympathy/v2/filters), the events center's
// read/delete/unblur (CenterEventsService), the guaranteed like (ScreenApi screen/incomeLike) and the
// map search's places and spots (GlobalSearchApiService). A like to a user without premium pushes that
// user the hidden-likes promo (socket "promo_unblur"): the likes they have not answered, blurred; a like
// that makes a match pushes each side the match (socket "mutual_like": the other side, which the app shows as
// its match card) and, after it, each side without premium the after-match promo.
// Everything is worked out from the stored likes, skips, purchases and spots.
package com.peltaza.app.stubs.backend

import com.google.gson.Gson
import java.time.ZoneOffset

class SpotRecord(val id: Long, val title: String, val subTitle: String, val latitude: Double, val longitude: Double, val countryCode: String?)

class GeoSpots {
    /** Where the user is (the location the app reported). */
    var current: SpotRecord? = null
    /** The place the user searches in instead; null searches where the user is. */
    var selected: SpotRecord? = null
    val favorites = ArrayList<SpotRecord>()
}

class LikesEndpoints(private val state: BackendState, private val socket: () -> SocketIoStandIn? = { null }) {
    private val gson = Gson()

    fun register(routes: Routes) {
        routes.post(Service.APP, "sympathy/like", ::like)
        routes.post(Service.APP, "sympathy/skip", ::skip)
        routes.post(Service.APP, "sympathy/v2/filters", ::saveFilters)
        routes.post(Service.APP, "center/read", ::read)
        routes.delete(Service.APP, "center", ::delete)
        routes.post(Service.APP, "shop/unblur", ::unblur)
        routes.get(Service.APP, "screen/incomeLike", ::guaranteedLike)
        routes.get(Service.APP, "user/geo/spots", ::spots)
        routes.post(Service.APP, "user/geo/spots", ::changeSpots)
        routes.delete(Service.APP, "user/geo/spots", ::resetSpots)
        routes.get(Service.APP, "geo/places_data", ::placeData)
    }

    private fun isVip(user: UserRecord) = user.vipTo >= state.now()

    private fun dayStart() = state.today().atStartOfDay().toEpochSecond(ZoneOffset.UTC)

    private fun userId(call: Call, key: String = "user_id"): Long =
        call.required(key, "No user").toLongOrNull() ?: throw ApiError.field(key, "Must be a number")

    /** POST sympathy/like: a user without premium has DAILY_LIKES a day; a like back is a match. */
    private fun like(call: Call): Any? {
        val owner = state.requireUser(call)
        val target = state.users[userId(call)] ?: throw ApiError(ApiError.NOT_ALLOWED, "No such user")
        return likeUser(owner, target)
    }

    /** [owner]'s like of [target] (also what a like or comment on one of the target's profile answers gives). */
    fun likeUser(owner: UserRecord, target: UserRecord): Map<String, Any?> {
        if (state.likes.none { it.fromUserId == owner.id && it.toUserId == target.id }) {
            val today = state.likes.count { it.fromUserId == owner.id && it.at >= dayStart() }
            if (!isVip(owner) && today >= DAILY_LIKES) throw ApiError(LIMIT, "No likes left today")
            state.likes.add(Like(owner.id, target.id, state.now()))
            // A match is pushed to each side, and after it (one message, which the app takes in order) each side
            // without premium gets the after-match promo instead of the finder one.
            val match = state.liked(target.id, owner.id)
            push(target, listOfNotNull(if (match) matchWith(owner) else null,
                if (!isVip(target)) hiddenLikes(target, if (match) "unblurPromoAfterMatch" else "finder") else null))
            if (match) push(owner, listOfNotNull(matchWith(target), if (!isVip(owner)) hiddenLikes(owner, "unblurPromoAfterMatch") else null))
        }
        return mapOf("success" to true, "mutual" to state.liked(target.id, owner.id))
    }

    /** Pushes [user] the [events], if any, in one message. */
    private fun push(user: UserRecord, events: List<Map<String, Any?>>) {
        if (events.isNotEmpty()) socket()?.push(user.id, events)
    }

    /** The match with [other] (socket "mutual_like"): sender s, name n, photo p (po the full one), photos (each a JSON string), isOnline. */
    private fun matchWith(other: UserRecord): Map<String, Any?> {
        val photo = other.photos.firstOrNull()
        return mapOf("type" to "mutual_like", "s" to other.id, "n" to other.name, "p" to (photo?.get("urlS") ?: ""),
            "po" to photo?.get("urlO"), "photos" to other.photos.map { gson.toJson(it) },
            "isOnline" to (state.now() - other.lastSeen < ProfileEndpoints.ONLINE_SECONDS))
    }

    /** The hidden-likes promo of [type] ("finder", or "unblurPromoAfterMatch"): the avatars (at most four) of those whose likes [user] has not answered. */
    private fun hiddenLikes(user: UserRecord, type: String): Map<String, Any?>? {
        val likers = state.likes.filter { like -> like.toUserId == user.id && state.likes.none { it.fromUserId == user.id && it.toUserId == like.fromUserId } &&
            state.skips.none { it.fromUserId == user.id && it.toUserId == like.fromUserId } }.map { state.users.getValue(it.fromUserId) }
        if (likers.isEmpty()) return null
        return mapOf("type" to "promo_unblur", "data" to mapOf(
            "title" to "New likes: ${likers.size}", "description" to "See who they are",
            "avatars" to likers.take(4).map { (it.photos.firstOrNull() ?: emptyMap<String, Any?>()) + ("blur" to true) }, "type" to type
        ))
    }

    /** POST sympathy/skip. */
    private fun skip(call: Call): Any? {
        val owner = state.requireUser(call)
        val target = userId(call)
        state.skips.add(Like(owner.id, target, state.now()))
        return mapOf("success" to true)
    }

    /**
     * POST sympathy/v2/filters: "filters" is a JSON object of every filter the screen shows (a range as
     * "from,to", a choice list as the ids chosen). Premium filters (FinderEndpoints marks them) cannot be switched on without premium.
     */
    private fun saveFilters(call: Call): Any? {
        val owner = state.requireUser(call)
        val json = call.required("filters", "No filters")
        val values = runCatching { com.google.gson.JsonParser.parseString(json).asJsonObject }.getOrNull()
            ?: throw ApiError.field("filters", "Not readable")
        val saved = values.entrySet().associate { (key, value) -> key to (if (value.isJsonPrimitive) value.asString else value.toString()) }
        if (!isVip(owner) && PREMIUM_FILTERS.any { saved[it] == "1" }) throw ApiError(PREMIUM_FILTER, "These filters need premium")
        saved.forEach { (key, value) ->
            val range = value.split(',').takeIf { it.size == 2 && key !in state.filterChoices }
            if (range != null) {
                owner.filters["${key}_from"] = range[0].trim()
                owner.filters["${key}_to"] = range[1].trim()
            } else {
                owner.filters[key] = value
            }
        }
        return mapOf("filters" to owner.filters)
    }

    private fun eventId(call: Call, key: String): Long =
        call.required(key, "No event").toLongOrNull() ?: throw ApiError.field(key, "Must be a number")

    /** POST center/read (id). */
    private fun read(call: Call): Any? {
        val owner = state.requireUser(call)
        state.centerRead.getOrPut(owner.id) { HashSet() }.add(eventId(call, "id"))
        return mapOf("success" to true)
    }

    /** DELETE center?event_id=: the event leaves the owner's center. */
    private fun delete(call: Call): Any? {
        val owner = state.requireUser(call)
        state.centerDeleted.getOrPut(owner.id) { HashSet() }.add(eventId(call, "event_id"))
        return mapOf("success" to true)
    }

    /**
     * POST shop/unblur?type=notification (event_id): premium shows every event; without premium an
     * unblur bought in the store is used up (the daily free ones are DAILY_UNBLURS).
     */
    private fun unblur(call: Call): Any? {
        val owner = state.requireUser(call)
        val id = eventId(call, "event_id")
        val unblurred = state.centerUnblurred.getOrPut(owner.id) { HashSet() }
        if (id in unblurred || isVip(owner)) return mapOf("success" to true)
        val bought = state.featureCounts[owner.id]?.get("unblur") ?: 0
        when {
            state.usesSince(owner.id, "unblur", dayStart()) < DAILY_UNBLURS -> Unit
            bought > 0 -> state.featureCounts[owner.id]!!["unblur"] = bought - 1
            else -> throw ApiError(LIMIT, "No unblurs left")
        }
        state.featureUse.getOrPut(owner.id) { HashMap() }.getOrPut("unblur") { ArrayList() }.add(state.now())
        unblurred.add(id)
        return mapOf("success" to true)
    }

    /** GET screen/incomeLike: the newest like the owner has neither answered nor skipped, blurred without premium. */
    private fun guaranteedLike(call: Call): Any? {
        val owner = state.requireUser(call)
        val answered = { from: Long ->
            state.liked(owner.id, from) ||
                state.skips.any { it.fromUserId == owner.id && it.toUserId == from }
        }
        val like = state.likes.filter { it.toUserId == owner.id && !answered(it.fromUserId) }.maxByOrNull { it.at }
            ?: throw ApiError(ApiError.NOT_ALLOWED, "No likes to show")
        val from = state.users.getValue(like.fromUserId)
        val id = like.fromUserId * 1_000_000 + like.at % 1_000_000
        return mapOf(
            "title" to "${from.name} likes you",
            "description" to "Like back to match",
            "event" to mapOf(
                "id" to id, "ts" to like.at, "type" to 1,
                "blur" to (!isVip(owner) && id !in state.centerUnblurred[owner.id].orEmpty()),
                "user" to mapOf("id" to from.id, "name" to from.name, "gender" to (if (from.gender == 2) "female" else "male"),
                    "avatar" to from.photos.firstOrNull())
            )
        )
    }

    private fun SpotRecord.json() = mapOf("id" to id, "title" to title, "subTitle" to subTitle,
        "latitude" to latitude, "longitude" to longitude, "countryCode" to countryCode)

    /** GET user/geo/spots. */
    private fun spots(call: Call): Any? {
        val owner = state.requireUser(call)
        val spots = state.geoSpots.getOrPut(owner.id) { GeoSpots() }
        return mapOf("current" to spots.current?.json(), "selected" to spots.selected?.json(),
            "favorites" to spots.favorites.map { it.json() }, "popular" to state.popularSpots.map { it.json() })
    }

    /**
     * POST user/geo/spots: action "add" searches in the place (premium only), "saveFavorite" saves it,
     * "removeFavorite" (spotId) drops a saved one.
     */
    private fun changeSpots(call: Call): Any? {
        val owner = state.requireUser(call)
        val spots = state.geoSpots.getOrPut(owner.id) { GeoSpots() }
        return when (val action = call.required("action", "No action")) {
            "removeFavorite" -> {
                val id = call.required("spotId", "No spot").toLongOrNull() ?: throw ApiError.field("spotId", "Must be a number")
                if (!spots.favorites.removeIf { it.id == id }) throw ApiError(ApiError.NOT_ALLOWED, "No such saved place")
                mapOf("success" to true)
            }
            "add", "saveFavorite" -> {
                if (action == "add" && !isVip(owner)) throw ApiError(PROMO, "Search in another place is a premium feature")
                val lat = call.required("spot_latitude", "No latitude").toDoubleOrNull() ?: throw ApiError.field("spot_latitude", "Must be a number")
                val lon = call.required("spot_longitude", "No longitude").toDoubleOrNull() ?: throw ApiError.field("spot_longitude", "Must be a number")
                val spot = SpotRecord(state.nextSpotId++, call.param("spot_title").orEmpty(), call.param("spot_sub_title").orEmpty(),
                    lat, lon, call.param("spot_country_code"))
                if (action == "add") spots.selected = spot else spots.favorites.add(spot)
                mapOf("spotId" to spot.id)
            }
            else -> throw ApiError.field("action", "Unknown action")
        }
    }

    /** DELETE user/geo/spots: back to searching where the user is; saved places go too. */
    private fun resetSpots(call: Call): Any? {
        val owner = state.requireUser(call)
        state.geoSpots[owner.id]?.let { it.selected = null; it.favorites.clear() }
        return mapOf("success" to true)
    }

    /** GET geo/places_data?place_id=&session_token=: a place the geo lookup knows. */
    private fun placeData(call: Call): Any? {
        state.requireUser(call)
        val place = state.places[call.required("place_id", "No place")] ?: throw ApiError.field("place_id", "Unknown place")
        return mapOf("data" to mapOf("latitude" to place.latitude, "longitude" to place.longitude,
            "markerTitle" to place.title, "markerText" to place.subTitle, "country" to place.countryCode))
    }

    private companion object {
        /** As StartupEndpoints' feature limits tell the app. */
        const val DAILY_LIKES = 25
        const val DAILY_UNBLURS = 0
        /** The error codes after which the app opens a promo. */
        const val LIMIT = 1006
        const val PROMO = 1019
        const val PREMIUM_FILTER = 1017
        val PREMIUM_FILTERS = listOf("verified_only", "online_only", "with_bio")
    }
}
