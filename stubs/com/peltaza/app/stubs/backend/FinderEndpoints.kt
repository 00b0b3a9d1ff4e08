// Stand-in for the app's server, which cannot be had: the finder filter endpoints (FinderService).
// The filter screen's sections are built from the filters the user saved; which filters are premium
// is the server's word, and the app decides from the owner's VIP state whether they are locked.
// The swipe stack (GET finder) holds the users the asker has neither liked nor skipped (likes and
// skips are LikesEndpoints'), matching the gender the asker looks for and the saved age filters.
// Rollbacks and major crushes (and direct messages from a card) are recorded as feature uses; a user
// without premium has the day's free ones (StartupEndpoints' limits, which shop/featuresettings
// tells the app) plus those bought (featureCounts), and a refused one answers its limit error with
// the promo of its purchase context (GET shop/promo gives the same offer; for a feature the server sells
// in bundles, those bundles, else the subscriptions, as the type the app shows for the context; to a paying
// user, or one whose premium ran out, the upgrade or renewal). POST user/geo/coord keeps
// the location the app sends. While the onboarding helper is on, the helper's card (type 19) heads
// the stack of a user who has not ended the helper flow (POST finder/finish_kitty_helper, which the app
// sends once the helper's card is liked). The premium "extended" section (the app's extended filters screen)
// holds filters the user saved, as "nearby" does: a switch, and the choice lists the server offers (filterChoices),
// each option checked that the saved ids keep to (all while none are saved); where the funnel offers the
// advanced filters screen, the section is "advanced". The filters end with the map search row ("global"): the place
// the user searches in instead (user/geo/spots), if any. When the saved filters leave nobody in the stack who would be
// there without them, the stack is the card that offers to reset them (type 8), and DELETE sympathy/filters drops them. A card of a user live now carries the live-stream
// badge (StreamEndpoints' topBadges), and a card carries its user's profile answers. A major crush that makes a chat request (one from one who is no match, BackendState.chatRequest)
// is pushed to its receiver over the socket (type chat_request: sender s, name n, photo p, message m, ts), which the
// receiver's app shows as an in-app card and a chat request in the messages tab.
// Where the server offers them (experiencesInFinderOffered), a fresh load (no exclude_ids) puts others' experiences
// before the users, as experience cards (type 18, ExperienceEndpoints.finderCards). Where it offers the mood card
// (moodInFinderOffered), a fresh load puts it (type 15: the server's moods) ahead of the users to one who has set no mood; POST
// user/mood keeps the mood the user picked (its key, or "any"), which the user's profile then shows (moodOf).
// Where it offers premium in the finder (premiumPromoInFinderOffered), a fresh load puts a promo card (type 13) ahead
// of the users to one without premium: its button opens the premium store's link, its second one only skips it (the
// app tells the server nothing of a skipped promo, so the next fresh load offers it again).
// GET compatibility/result tells how well the asker's quiz answers (ProfileCompletionEndpoints) match another user's, the
// percent a card shows; each result a user without premium gets is a compatibility check of the day's (a limit as the others).
package com.peltaza.app.stubs.backend

import com.google.gson.JsonParser

class FinderEndpoints(private val state: BackendState, private val experiences: ExperienceEndpoints? = null, private val socket: () -> SocketIoStandIn? = { null }) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "sympathy/filters", ::filters)
        routes.delete(Service.APP, "sympathy/filters", ::resetFilters)
        routes.post(Service.APP, "sympathy/v2/singlefilter", ::singleFilter)
        routes.get(Service.APP, "finder", ::finder)
        routes.post(Service.APP, "finder/finish_kitty_helper", ::finishHelper)
        routes.post(Service.APP, "sympathy/rollback", ::rollback)
        routes.post(Service.APP, "messages/crush", ::crush)
        routes.post(Service.APP, "user/geo/coord", ::geo)
        routes.post(Service.APP, "user/mood", ::setMood)
        routes.get(Service.APP, "shop/promo", ::promo)
        routes.get(Service.APP, "compatibility/result", ::compatibilityResult)
    }

    private fun vip(user: UserRecord) = user.vipTo > state.now()

    private fun dayStart(): Long = state.today().atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond()

    private fun swiped(from: UserRecord, to: UserRecord) =
        state.liked(from.id, to.id) ||
            state.skips.any { it.fromUserId == from.id && it.toUserId == to.id }

    private fun use(user: UserRecord, feature: String) {
        state.featureUse.getOrPut(user.id) { HashMap() }.getOrPut(feature) { ArrayList() }.add(state.now())
    }

    /** The error the app reads as "limit reached" (codes 1006/1017/1019), carrying the promo of the context. */
    private fun limitReached(code: Int, purchaseContext: Int, text: String) =
        mapOf("error" to mapOf("message" to text, "code" to code, "promo" to promoOf(purchaseContext)))

    /** GET finder: one page of cards of users not yet swiped; exclude_ids are the cards the app holds. */
    private fun finder(call: Call): Any? {
        val user = state.requireUser(call)
        val exclude = call.param("exclude_ids")?.split(',')?.mapNotNull { it.trim().toLongOrNull() }?.toSet().orEmpty()
        val ageFrom = user.filters["age_from"]?.toIntOrNull()
        val ageTo = user.filters["age_to"]?.toIntOrNull()
        val candidates = state.users.values.asSequence()
            .filter { it.id != user.id && !it.isSupport && !it.isBanned && it.id !in exclude && !swiped(user, it) }
            .filter { user.lookingForGender.isEmpty() || it.gender in user.lookingForGender }
        val users = candidates
            .filter { other -> other.birthDate == null || other.age(state.today()).let { (ageFrom == null || it >= ageFrom) && (ageTo == null || it <= ageTo) } }
            .take(PAGE)
            .map { mapOf("type" to 1, "skippable" to true, "payload" to cardOf(user, it)) }
            .toList()
        val helper = state.supportUser
        val helperCard = if (state.onboardingHelperEnabled && user.id !in state.finderHelperFinished && helper.id !in exclude) {
            listOf(mapOf("type" to 19, "skippable" to false, "payload" to helperCardOf(user, helper)))
        } else emptyList()
        // Nobody left under the saved filters, but some without them: the card that offers to reset them (type 8).
        val nobody = if (helperCard.isEmpty() && users.isEmpty() && user.filters.isNotEmpty() && candidates.any()) {
            listOf(mapOf("type" to 8, "skippable" to false))
        } else emptyList()
        // On a fresh load only (the app excludes the user cards it holds, not these), ahead of the users, so a page still ends with a user.
        val experienceCards = if (state.experiencesInFinderOffered && exclude.isEmpty()) experiences?.finderCards(user).orEmpty() else emptyList()
        val moodCard = if (state.moodInFinderOffered && exclude.isEmpty() && user.id !in state.moods) {
            listOf(mapOf("type" to 15, "skippable" to false, "payload" to mapOf("title" to "What's your mood today?",
                "hint" to "Others see it on your profile", "list" to MOODS, "discardBtn" to "Any mood",
                "popupAppendBtn" to "Continue", "popupDiscardBtn" to "Cancel")))
        } else emptyList()
        val promoCard = if (state.premiumPromoInFinderOffered && exclude.isEmpty() && !vip(user)) {
            val cheapest = state.products.values.filter { it.days > 0 }.minByOrNull { it.price }
            listOf(mapOf("type" to 13, "skippable" to false, "payload" to mapOf("type" to "premium", "title" to "Get Premium",
                "description" to (cheapest?.let { "Likes without limit from $${it.price}" } ?: "Likes without limit"),
                "primaryAction" to mapOf("title" to "See Premium", "deeplink" to mapOf("key" to "myfeatures")),
                "secondaryAction" to mapOf("title" to "Not now"))))
        } else emptyList()
        val cards = helperCard + promoCard + moodCard + experienceCards + users + nobody
        return mapOf("cards" to cards, "maxExcludeSize" to 30, "count" to cards.size)
    }

    private fun cardOf(viewer: UserRecord, user: UserRecord): Map<String, Any?> = mapOf(
        "id" to user.id,
        "name" to user.name,
        "age" to user.age(state.today()),
        "genderValue" to user.gender,
        "photos" to user.photos,
        "avatar" to user.photos.firstOrNull(),
        "isLiked" to state.liked(viewer.id, user.id),
        "isLike" to state.liked(user.id, viewer.id),
        "accentBadgesTop" to StreamEndpoints.topBadges(state, user),
        "verifications" to user.verifications(state),
        "socialAccounts" to state.socialAccounts(user.id),
        "profileAnswers" to ProfileAnswersEndpoints.items(state, user, answeredOnly = true).takeIf { state.profileAnswers[user.id].orEmpty().isNotEmpty() },
        // Once the user has taken the compatibility quiz: the share of the viewer's answers the user gave too (0 before the viewer takes it).
        "compatibility" to state.compatAnswers[user.id]?.let { mapOf("value" to compatibility(viewer, user)) },
        "buttons" to mapOf("like" to true, "thread" to false, "videoCall" to false, "chatRequest" to false,
            "majorCrush" to true)
    )

    /** The share of the viewer's quiz answers the user gave too, in percent (0 before the viewer takes the quiz). */
    private fun compatibility(viewer: UserRecord, user: UserRecord): Int {
        val mine = state.compatAnswers[viewer.id].orEmpty()
        val theirs = state.compatAnswers[user.id].orEmpty()
        return if (mine.isEmpty()) 0 else mine.count { theirs[it.key] == it.value } * 100 / mine.size
    }

    /**
     * GET compatibility/result (user_id): refused with 1024 while the asker or the user has not answered the required
     * questions (the app then loads the asker's questions left), and as a used-up limit (1017, the promo of the
     * compatibility context) once a user without premium has no check left today; else the percent the card shows, the
     * texts of the answers both gave, the offer to message the user when they share some, and how many questions the
     * user answered that the asker has not.
     */
    private fun compatibilityResult(call: Call): Any? {
        val user = state.requireUser(call)
        val other = target(call)
        val mine = state.compatAnswers[user.id].orEmpty()
        val theirs = state.compatAnswers[other.id].orEmpty()
        val required = ProfileCompletionEndpoints.REQUIRED.map { it.first }
        if (!mine.keys.containsAll(required)) throw ApiError(NOT_ANSWERED, "Answer the quiz to see your compatibility")
        if (!theirs.keys.containsAll(required)) throw ApiError(NOT_ANSWERED, "${other.name} has not answered the quiz yet")
        if (!vip(user) && StartupEndpoints.featureLeft(state, user, "compatibility") <= 0) {
            return limitReached(1017, COMPATIBILITY_CONTEXT, "No compatibility checks left today")
        }
        val common = (ProfileCompletionEndpoints.REQUIRED + ProfileCompletionEndpoints.ADDITIONAL).mapNotNull { (id, _, answers) ->
            mine[id]?.takeIf { it == theirs[id] }?.let { answer -> answers.first { it.first == answer }.second }
        }
        if (!vip(user)) use(user, "compatibility")
        return mapOf("value" to compatibility(user, other), "descr" to "You gave the same answer to ${common.size} of ${mine.size} questions",
            "common" to common, "action" to "message".takeIf { common.isNotEmpty() }, "moreQuestionsCount" to theirs.keys.count { it !in mine })
    }

    /** The helper's card: its profile, the tooltips of its buttons and the welcome screen's texts. */
    private fun helperCardOf(viewer: UserRecord, helper: UserRecord): Map<String, Any?> = mapOf(
        "profile" to cardOf(viewer, helper),
        "avatarUrl" to (helper.photos.firstOrNull()?.get("urlO") as? String),
        "entryScreen" to mapOf("title" to "Meet ${helper.name}", "tooltip" to "I will show you how the finder works",
            "button" to "Continue"),
        "tooltips" to mapOf("scroll" to "Scroll down to see more", "scrolled" to "Like to match",
            "like" to "Tap to like", "match" to "It's a match")
    )

    /** DELETE sympathy/filters: the saved filters are dropped (the finder's no-one-matches card's reset). */
    private fun resetFilters(call: Call): Any? {
        val user = state.requireUser(call)
        user.filters.clear()
        return mapOf("filters" to user.filters)
    }

    /** POST finder/finish_kitty_helper: the user has gone through the helper's card. */
    private fun finishHelper(call: Call): Any? {
        val user = state.requireUser(call)
        state.finderHelperFinished.add(user.id)
        return mapOf("success" to true)
    }

    private fun target(call: Call): UserRecord {
        val id = call.required("user_id", "No user").toLongOrNull()
        return state.users[id] ?: throw ApiError(404, "User not found")
    }

    /** POST sympathy/rollback: takes back the asker's last like or skip of user_id. */
    private fun rollback(call: Call): Any? {
        val user = state.requireUser(call)
        val other = target(call)
        if (!vip(user) && StartupEndpoints.featureLeft(state, user, "rollback") <= 0) {
            return limitReached(1019, ROLLBACK_CONTEXT, "Rewind is a premium feature")
        }
        val removed = state.likes.removeAll { it.fromUserId == user.id && it.toUserId == other.id } or
            state.skips.removeAll { it.fromUserId == user.id && it.toUserId == other.id }
        if (!removed) throw ApiError(404, "Nothing to rewind")
        if (!vip(user)) use(user, "rollback")
        return mapOf("current" to if (vip(user)) 0 else StartupEndpoints.featureLeft(state, user, "rollback"))
    }

    /** POST messages/crush: a major crush (or a direct message from a card) opens the thread with its text. */
    private fun crush(call: Call): Any? {
        val user = state.requireUser(call)
        val other = target(call)
        if (!vip(user) && StartupEndpoints.featureLeft(state, user, "major_crush") <= 0) {
            return limitReached(1017, CRUSH_CONTEXT, "No major crushes left today")
        }
        val text = call.param("message").orEmpty()
        val ts = maxOf(System.currentTimeMillis(), (state.messages.lastOrNull()?.ts ?: 0) + 1)
        state.messages.add(MessageRecord(ts, user.id, other.id, ThreadEndpoints.TEXT, text, null, call.param("c")).apply { crush = true })
        if (state.likes.none { it.fromUserId == user.id && it.toUserId == other.id }) {
            state.likes.add(Like(user.id, other.id, state.now()))
        }
        if (!vip(user)) use(user, "major_crush")
        if (state.chatRequest(state.visible(other.id, user.id), state.liked(other.id, user.id) && state.liked(user.id, other.id)) != null) {
            socket()?.push(other.id, mapOf("type" to "chat_request", "s" to user.id, "r" to other.id, "n" to user.name,
                "p" to (user.photos.firstOrNull()?.get("urlS") ?: ""), "m" to text, "ts" to ts, "inappShow" to true))
        }
        return mapOf("msg" to null, "showTrial" to 0)
    }

    /** POST user/mood (key): the user's mood, one of the server's moods or "any". */
    private fun setMood(call: Call): Any? {
        val user = state.requireUser(call)
        val key = call.required("key", "No mood").takeIf { it == ANY || MOODS.any { mood -> mood["key"] == it } }
            ?: throw ApiError.field("key", "Unknown mood")
        state.moods[user.id] = key
        return mapOf("success" to true)
    }

    /** POST user/geo/coord (lat, lon, addr): where the user is now. */
    private fun geo(call: Call): Any? {
        val user = state.requireUser(call)
        val lat = call.required("lat", "No latitude").toDoubleOrNull() ?: throw ApiError.field("lat", "Must be a number")
        val lon = call.required("lon", "No longitude").toDoubleOrNull() ?: throw ApiError.field("lon", "Must be a number")
        state.locations[user.id] = Triple(lat, lon, call.param("addr").orEmpty())
        return mapOf("success" to true)
    }

    /**
     * GET shop/promo: the offer shown for a purchase context: to a paying user the upgrade to a longer
     * subscription (upgradeSwitcher), to one whose premium ran out its renewal (premiumExpires), else [promoOf].
     */
    private fun promo(call: Call): Any? {
        val user = state.requireUser(call)
        val purchaseContext = call.param("purchaseContext")?.toIntOrNull() ?: 0
        return when {
            vip(user) -> upgradeOf(user, purchaseContext)
            user.vipTo > 0 -> renewalOf(purchaseContext)
            else -> promoOf(purchaseContext)
        }
    }

    private fun premiumFeatureList() = state.premiumFeatures.map { (type, title) -> mapOf("type" to type, "title" to title) }

    private fun subscriptionBundles(subscriptions: List<Product>) = subscriptions.mapIndexed { order, it ->
        mapOf("key" to it.sku, "price" to it.price, "order" to order, "button" to mapOf("title" to "Continue", "subtitle" to it.title))
    }

    /** The subscriptions to renew, each with what it includes (the info screen's pages). */
    private fun renewalOf(purchaseContext: Int): Map<String, Any?> {
        val subscriptions = state.products.values.filter { it.days > 0 }
        return mapOf(
            "type" to "premiumExpires",
            "purchaseContext" to purchaseContext,
            "content" to mapOf("title" to "Your premium has ended", "subtitle" to "Renew it to keep", "features" to premiumFeatureList()),
            "bundles" to subscriptionBundles(subscriptions),
            "infoFeatures" to subscriptions.map {
                mapOf("key" to it.sku, "trial" to false, "content" to mapOf("title" to it.title, "pricePeriod" to "$${it.price}"),
                    "features" to listOf(mapOf("title" to "${it.title} includes", "list" to premiumFeatureList())))
            }
        )
    }

    /** The user's subscription against the longer ones sold, and every plan described (the feature description's pages). */
    private fun upgradeOf(user: UserRecord, purchaseContext: Int): Map<String, Any?> {
        val current = state.purchases.lastOrNull { it.userId == user.id && (state.products[it.sku]?.days ?: 0) > 0 }?.let { state.products[it.sku] }
        val plans = state.products.values.filter { it.days > 0 }
        val longer = plans.filter { it.days > (current?.days ?: 0) }
        return mapOf(
            "type" to "upgradeSwitcher",
            "purchaseContext" to purchaseContext,
            "content" to mapOf("title" to "Upgrade your premium", "infoButtonTitle" to "Compare plans",
                "propositions" to listOfNotNull(current, longer.firstOrNull()).map { mapOf("title" to it.title, "features" to premiumFeatureList()) }),
            "bundles" to subscriptionBundles(longer),
            "featuresDescription" to mapOf("titleShort" to "Plans", "titleFull" to "Premium plans", "trackingKey" to "upgradeSwitcher",
                "info" to plans.map {
                    mapOf("type" to it.sku, "title" to it.title, "current" to (it == current),
                        "features" to listOf(mapOf("title" to "Everything in ${it.title}", "list" to premiumFeatureList())))
                })
        )
    }

    /**
     * A feature limit's context (rewinds, major crushes) whose feature the server sells in bundles offers
     * those bundles (featureLimitDailyPack: the day's uses are gone, the store has more); any other, the subscriptions.
     */
    private fun promoOf(purchaseContext: Int): Map<String, Any?> {
        val feature = FEATURES[purchaseContext]
        val bundles = state.products.values.filter { feature != null && it.feature == feature }
        return if (bundles.isNotEmpty()) mapOf(
            "type" to "featureLimitDailyPack",
            "purchaseContext" to purchaseContext,
            "bundles" to bundles.mapIndexed { order, bundle ->
                mapOf("key" to bundle.sku, "price" to bundle.price, "type" to "feature", "order" to order,
                    "content" to mapOf("title" to (state.premiumFeatures[feature] ?: feature), "subTitle" to bundle.title))
            }
        ) else promoOfSubscriptions(purchaseContext)
    }

    /**
     * The subscriptions offered for a purchase context, as the type the app shows for it: the like
     * limit's (outOfLikesLimit: a countdown to the day's new likes), the swipe limit's (swipeLimits), the
     * subscription screen's (subscriptionStore), any other limit's (mixLimitPromo, whose first slide is
     * the content's title). The slides are the features (the app's feature ids) the context is about.
     */
    private fun promoOfSubscriptions(purchaseContext: Int): Map<String, Any?> {
        val subscriptions = state.products.values.filter { it.days > 0 }
        val bundles = subscriptions.mapIndexed { order, it ->
            mapOf("key" to it.sku, "price" to it.price, "type" to "subscription", "order" to order,
                "content" to mapOf("viewType" to 1, "subscriptionDuration" to "${it.days} days", "subscriptionRange" to it.title,
                    "pricePeriod" to "$${it.price}"))
        }
        val cheapest = subscriptions.minByOrNull { it.price }?.let { "Premium from $${it.price}" }
        if (purchaseContext == LIKES_CONTEXT) return mapOf(
            "type" to "outOfLikesLimit",
            "purchaseContext" to purchaseContext,
            "title" to "You have used today's ${StartupEndpoints.DAILY_LIKES} likes",
            "subtitle" to (cheapest?.let { "$it: likes without limit" } ?: "New likes come at midnight (UTC)"),
            "endTs" to dayStart() + 86_400,
            "bundles" to bundles
        )
        val feature = FEATURES[purchaseContext]?.let { state.premiumFeatures[it] }
        return mapOf(
            "type" to when (purchaseContext) { SWIPES_CONTEXT -> "swipeLimits"; STORE_CONTEXT -> "subscriptionStore"; else -> "mixLimitPromo" },
            "purchaseContext" to purchaseContext,
            "content" to mapOf("title" to (feature?.let { "No $it left today" } ?: "Get premium"),
                "subTitle" to (cheapest ?: "No plans on sale"), "promoUrl" to state.artUrl("promo")),
            "slides" to (SLIDES[purchaseContext]?.let { listOf(it) } ?: SLIDES.values.distinct()),
            "bundles" to bundles
        )
    }

    private fun filters(call: Call): Any? {
        val user = state.requireUser(call)
        val metric = call.query["usesMetricSystem"]?.lastOrNull() != "false"
        val saved = user.filters
        fun int(key: String, default: Int) = saved[key]?.toIntOrNull() ?: default
        return mapOf(
            "filters" to listOf(
                mapOf(
                    "type" to "range", "key" to "age", "title" to "Age", "step" to 1f,
                    "values" to mapOf("start" to int("age_from", 18), "end" to int("age_to", 35), "min" to 18, "max" to 80)
                ),
                mapOf(
                    "type" to "distance", "key" to "distance", "title" to "Distance", "metric" to if (metric) 0 else 1,
                    "values" to mapOf("min" to 1, "max" to if (metric) 160 else 100, "current" to int("distance", 50))
                ),
                mapOf(
                    "type" to "switch", "key" to "verified_only", "title" to "Verified profiles only",
                    "isPremium" to true, "isChecked" to (saved["verified_only"] == "1")
                ),
                mapOf(
                    "type" to "section", "key" to "nearby", "title" to "Nearby", "isPremium" to true,
                    "subSections" to listOf(
                        mapOf("type" to "switch", "key" to "online_only", "title" to "Online now", "isChecked" to (saved["online_only"] == "1"))
                    )
                ),
                mapOf(
                    "type" to "section", "key" to if (state.advancedFiltersOffered) "advanced" else "extended",
                    "title" to if (state.advancedFiltersOffered) "Advanced filters" else "Extended filters", "isPremium" to true,
                    "description" to "Who you see, in more detail", "caption" to "Set any of them",
                    "isActive" to (saved["with_bio"] != "1" && state.filterChoices.keys.none { chosen(saved, it) != null }),
                    "subSections" to listOf(
                        mapOf("type" to "switch", "key" to "with_bio", "title" to "With a bio", "isPremium" to true, "isChecked" to (saved["with_bio"] == "1"))
                    ) + state.filterChoices.map { (key, choice) ->
                        val chosen = chosen(saved, key)
                        mapOf(
                            "type" to "select", "key" to key, "title" to choice.title, "multiSelect" to true,
                            "description" to "Any", "isActive" to (chosen == null),
                            "values" to mapOf("data" to choice.options.map { (id, title) ->
                                mapOf("id" to id, "value" to title, "isChecked" to (chosen == null || id in chosen))
                            })
                        )
                    }
                ),
                state.geoSpots[user.id]?.selected.let { spot ->
                    mapOf(
                        "type" to "global", "key" to "global", "title" to "Search in another place", "isPremium" to true,
                        "description" to spot?.title, "values" to mapOf("spotId" to spot?.id)
                    )
                }
            )
        )
    }

    /** The options of the choice list [key] the user's saved filters keep to (ids, as the app sends them), or null for all. */
    private fun chosen(saved: Map<String, String>, key: String): Set<Int>? {
        val offered = state.filterChoices.getValue(key).options.map { it.first }.toSet()
        return saved[key]?.split(',')?.mapNotNull { it.trim().toIntOrNull() }?.filter { it in offered }?.toSet()
            ?.takeIf { it.isNotEmpty() && it != offered }
    }

    /** One filter at a time: "filters" is a JSON object of key to value. */
    private fun singleFilter(call: Call): Any? {
        val user = state.requireUser(call)
        val json = call.form["filters"]?.lastOrNull() ?: return mapOf("error" to mapOf("message" to "No filter"))
        JsonParser.parseString(json).asJsonObject.entrySet().forEach { (key, value) ->
            user.filters[key] = if (value.isJsonPrimitive) value.asString else value.toString()
        }
        return mapOf("filters" to user.filters)
    }

    companion object {
        const val PAGE = 10
        const val ANY = "any"
        /** The moods the server offers (the mood card's list). */
        val MOODS = listOf(
            mapOf("key" to "chat", "emoji" to "\uD83D\uDCAC", "title" to "Up for a chat", "text" to "Happy to talk about anything today", "bgColor" to "#5B8DEF"),
            mapOf("key" to "date", "emoji" to "\u2615", "title" to "Up for a date", "text" to "Free for a coffee or a walk", "bgColor" to "#F2994A"),
            mapOf("key" to "fun", "emoji" to "\uD83C\uDF89", "title" to "Up for fun", "text" to "Looking for something to do tonight", "bgColor" to "#BB6BD9"),
        )

        /** The mood [user] set, as a profile shows it (ProfileMoodResponse), or null before one is set. */
        fun moodOf(state: BackendState, user: UserRecord): Map<String, Any?>? = when (val key = state.moods[user.id]) {
            null -> null
            ANY -> mapOf("key" to ANY, "title" to "Any mood", "text" to "Open to whatever comes")
            else -> MOODS.first { it["key"] == key }.let { mapOf("key" to key, "emoji" to it["emoji"], "color" to it["bgColor"], "title" to it["title"], "text" to it["text"]) }
        }
        const val ROLLBACK_CONTEXT = 3
        const val CRUSH_CONTEXT = 65
        const val LIKES_CONTEXT = 24
        const val SWIPES_CONTEXT = 70
        const val STORE_CONTEXT = 12
        const val COMPATIBILITY_CONTEXT = 41
        /** The error of a compatibility result while the quiz is not answered (the app's QuizResultHandler). */
        const val NOT_ANSWERED = 1024
        /** The feature slide (the app's feature id) of a limit's context: rewinds, major crushes, unblurs, compatibility, global search, swipes. */
        /** The feature a limit's context is about, where the server sells it in bundles: rewinds, major crushes. */
        val FEATURES = mapOf(ROLLBACK_CONTEXT to "rollback", CRUSH_CONTEXT to "major_crush")
        val SLIDES = mapOf(ROLLBACK_CONTEXT to 8, CRUSH_CONTEXT to 1, 6 to 5, 53 to 5, 41 to 11, 49 to 13, SWIPES_CONTEXT to 16, LIKES_CONTEXT to 9)
    }
}
