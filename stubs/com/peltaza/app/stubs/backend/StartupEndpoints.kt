// Stand-in for the app's server, which cannot be had: the main host's endpoints on the app's start
// path (ApiService, MeProfileService, CommonConfigurationApi, KashaService, FinderService filters):
// warmup, the owner's user and profile fields, funnel, settings, feature limits and push token.
// Each answer is built from the stored user, device and what they sent before.
package com.peltaza.app.stubs.backend

import com.google.gson.JsonParser
import java.time.LocalTime
import java.time.ZoneOffset

class StartupEndpoints(private val server: BackendServer) {
    private val state get() = server.state

    fun register(routes: Routes) {
        routes.get(Service.APP, "android/warmup", ::warmup)
        routes.get(Service.APP, "user/me", ::ownerUser)
        routes.post(Service.APP, "user", ::updateUser)
        routes.post(Service.APP, "user/profile", ::updateProfile)
        routes.post(Service.APP, "sympathy/filters", ::saveFilters)
        routes.post(Service.APP, "privacy/gdpr", ::gdprAgreement)
        routes.get(Service.APP, "funnel/settings", ::funnel)
        routes.get(Service.APP, "streams/settings", ::streamsSettings)
        routes.get(Service.APP, "messages/settings", ::messagesSettings)
        routes.get(Service.APP, "shop/featuresettings", ::featureLimits)
        routes.get(Service.APP, "sympathy/count", ::sympathyCount)
        routes.post(Service.APP, "android/push/token", ::pushToken)
        routes.post(Service.APP, "utils/dailypack/collect", ::collectDailyPack)
        routes.post(Service.APP, "utils/nonusemail", ::notAllowedCountryEmail)
    }

    /** Version from the app's User-agent, "okhttp/19 (version:1.1.9; Android:..)". */
    private fun appVersion(call: Call): String? =
        call.userAgent?.let { Regex("version:([0-9.]+)").find(it)?.groupValues?.get(1) }

    private fun warmup(call: Call): Any? {
        val version = appVersion(call)
        call.deviceId?.let { id ->
            state.device(id).apply {
                warmups++
                lastWarmup = state.now()
                appVersion = version
            }
        }
        val support = state.supportUser.id
        return mapOf(
            "needUpdate" to (version != null && older(version, state.latestAppVersion)),
            "forceUpdate" to (version != null && older(version, state.minAppVersion)),
            "websocketUrl" to (server.websocketUrl ?: server.baseUrl),
            "uploadPhotoUrl" to server.baseUrl,
            "uploadPhotoPk" to state.uploadKey,
            "uploadAudioUrl" to server.baseUrl,
            "supportId" to mapOf("1" to support, "2" to support),
            "helperId" to support,
            "fbScopes" to listOf("public_profile", "email"),
            "gdprEnabled" to (state.gdprType != null),
            "gdprType" to state.gdprType,
            "onboardingConfig" to mapOf(
                "default" to mapOf(
                    "type" to "fullScreen",
                    "registrationTypes" to state.signInTypes,
                    "motivationTextType" to 0
                )
            ),
            "requestTrackerConfig" to mapOf("api" to mapOf("enabled" to false), "media" to mapOf("enabled" to false)),
            "region" to "default",
            "deviceParamsTrack" to emptyList<String>(),
            "clientPhotoResize" to mapOf("width" to 1500, "height" to 1500),
            "imgComp" to 80,
            "imagePickerVersion" to "base",
            "limitUploadPhotosCount" to false,
            "eventsBatchingConfig" to mapOf("enabled" to false, "size" to 1, "useInMemoryBatching" to false),
            "preonboarding" to state.showPreonboarding,
            "notAllowedCountry" to state.notAllowedCountry,
            "phoneCodeData" to state.deviceCountry?.let(SignInEndpoints::country),
            "thirdPartySDKEnabled" to false
        )
    }

    private fun ownerUser(call: Call): Any? {
        val user = state.requireUser(call)
        call.param("usesMetricSystem")?.let { user.usesMetricSystem = it.toBoolean() }
        call.param("isSystemPushEnabled")?.let { user.systemPushEnabled = it.toBoolean() }
        return mapOf("user" to ownerJson(user))
    }

    /** Profile fields the app posts to "user" (prompts, edit profile): name, gender, birth_date and others. */
    private fun updateUser(call: Call): Any? {
        val user = state.requireUser(call)
        val params = call.form.mapValues { it.value.last() }
        params["name"]?.let {
            user.name = it.trim().takeIf { name -> name.isNotEmpty() } ?: throw ApiError.field("name", "Enter your name")
        }
        params["gender"]?.let { user.gender = AuthEndpoints.genderOf(it) }
        params["birth_date"]?.let { user.birthDate = AuthEndpoints.birthDateOf(it, state.today()) }
        params["password"]?.let {
            if (it != params["password_confirmation"]) throw ApiError.field("password", "The passwords do not match")
            user.password = it
        }
        params.filterKeys { it !in setOf("name", "gender", "birth_date", "password", "password_confirmation") }.forEach { (key, value) -> user.fields[key] = value }
        return mapOf("user" to ownerJson(user))
    }

    private fun updateProfile(call: Call): Any? {
        val user = state.requireUser(call)
        call.form.forEach { (key, values) -> user.fields[key] = values.last() }
        // Profile filling sends its answers together as a JSON object in "multiValues"; a list
        // value is kept as its items joined by commas.
        user.fields.remove("multiValues")?.let { json ->
            JsonParser.parseString(json).asJsonObject.entrySet().forEach { (key, value) ->
                user.fields[key] = if (value.isJsonArray) value.asJsonArray.joinToString(",") { it.asString } else value.asString
            }
        }
        return mapOf("user" to ownerJson(user))
    }

    /** Finder filters; "looking_for_gender" is a list of Gender.type, e.g. "1, 2". */
    private fun saveFilters(call: Call): Any? {
        val user = state.requireUser(call)
        call.form.forEach { (key, values) -> user.filters[key] = values.last() }
        user.filters["looking_for_gender"]?.let { value ->
            user.lookingForGender = value.split(',').mapNotNull { it.trim().toIntOrNull() }.filter { it in 1..3 }.distinct()
        }
        return mapOf("filters" to user.filters)
    }

    private fun gdprAgreement(call: Call): Any? {
        val user = state.requireUser(call)
        user.gdprAgreements = call.param("agreements").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        user.gdprSkipped = call.param("skipped").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        return mapOf("agreements" to user.gdprAgreements, "skipped" to user.gdprSkipped)
    }

    private fun profileComplete(user: UserRecord) = user.name != null && user.gender != 0 && user.birthDate != null

    private fun isVip(user: UserRecord) = user.vipTo >= state.now()

    private fun funnel(call: Call): Any? {
        val user = state.requireUser(call)
        return mapOf(
            "showPreregistration" to !profileComplete(user),
            "useNewRegflowEndpoint" to (state.regflowOffered && user.regflowAnswers.isEmpty()),
            "showGdprConsent" to false,
            "showPrivacyPolicy" to (state.privacyPolicyUpdated && user.id !in state.privacyPolicyChoices),
            "startTab" to START_TAB_FINDER,
            "showStreams" to true,
            "feedTab" to state.feedTabOffered,
            "isShowBoostBtn" to !isVip(user),
            "hidePremiumStoreButton" to isVip(user),
            "hideReadReceipts" to (state.readStatusForVipOnly && !isVip(user)),
            "isExplicitFilterEnabled" to state.explicitFilterOffered,
            "advancedSympathyFilters" to state.advancedFiltersOffered,
            "privacyPreferenceCenterEnabled" to state.privacyCenterOffered,
            "systemPermissionsSource" to if (state.locationInFinderOffered) 1 else 0,
            // The orders the ideas endpoint sorts by (MeEndpoints.ideas), as the ideas screen's tabs.
            "ideaTabs" to listOf(mapOf("title" to "Top", "order" to "top"), mapOf("title" to "New", "order" to "new")),
            "videoCall" to mapOf("isAvailable" to true).takeIf { state.videoCallsOffered },
            // The live cover recorder's clip length (ms); longer gallery clips are refused.
            "storiesConfig" to mapOf("duration" to 15_000L),
            // Live Connect is on (the finder shows its button); a game's round and end-screen times in seconds.
            "liveConnect" to mapOf("pageTitle" to "Talk first, see later", "roundDuration" to 30, "afterGameTimer" to 15,
                "afterGamePendingTime" to 5),
            // The reward roulette while the server runs a wheel: active until today's prize is claimed.
            "rouletteConfig" to state.rouletteSectors.takeIf { it.isNotEmpty() }?.let {
                val claimed = state.rouletteRounds[user.id]?.let { it.claimed && it.day == state.now() / 86_400 } == true
                mapOf("rouletteIsEnabled" to true, "rouletteIsActive" to !claimed, "rouletteIsShowOnStart" to (state.rouletteShowOnStart[user.id] == true))
            },
            "dailyPack" to state.dailyPack.takeIf { it.isNotEmpty() && state.dailyPackCollected[user.id] != state.now() / 86_400 }?.let { pack ->
                mapOf("title" to "Your daily pack", "features" to pack.map { (type, count) -> mapOf("type" to type, "count" to count) },
                    "dailyPackValue" to if (isVip(user)) dailyPackValue(user) else null)
            },
            "promoFeature" to state.promoFeatureOnStart?.let { type ->
                mapOf("featureName" to type, "title" to "New for you", "descr" to (state.premiumFeatures[type] ?: type))
            },
            "promoOnline" to state.promoOnlineOnStart?.let { (title, text, button) -> mapOf("title" to title, "desc" to text, "button" to button) }
        )
    }

    /** An e-mail left where the app is not served, to hear when it is. */
    private fun notAllowedCountryEmail(call: Call): Any? {
        state.notAllowedCountryEmails.add(call.required("email", "Enter your email").trim())
        return mapOf("success" to true)
    }

    /**
     * The day's pack collected: its uses are the user's (featureCounts), once a day; the funnel offers it no more that day. The app
     * sends the collect without reading the limits again, so the server tells it the new ones by the socket ([pushLimits]).
     */
    private fun collectDailyPack(call: Call): Any? {
        val user = state.requireUser(call)
        val today = state.now() / 86_400
        if (state.dailyPack.isEmpty() || state.dailyPackCollected[user.id] == today) throw ApiError.field("dailyPack", "The daily pack is already collected")
        state.dailyPackCollected[user.id] = today
        val counts = state.featureCounts.getOrPut(user.id) { HashMap() }
        state.dailyPack.forEach { (feature, count) -> counts[feature] = (counts[feature] ?: 0) + count }
        pushLimits(state, server.socket, user, state.dailyPack.keys)
        return mapOf("success" to true)
    }

    /** What premium brought a subscriber: the owner's profile views of the last day against those of a user without premium (the support account aside), on average. */
    private fun dailyPackValue(user: UserRecord): Map<String, Any?> {
        val since = state.now() - 86_400
        val views = { viewed: UserRecord -> state.profileVisits.count { it.userId == viewed.id && it.at >= since }.toLong() }
        val basic = state.users.values.filter { !isVip(it) && !it.isSupport }
        return mapOf("meShowsCount" to views(user), "baseUserShowsCount" to if (basic.isEmpty()) 0L else basic.sumOf { views(it) } / basic.size)
    }

    private fun streamsSettings(call: Call): Any? {
        val user = state.requireUser(call)
        return mapOf(
            "showStreams" to true,
            "acceptStreamRules" to user.acceptedStreamRules,
            "newDiamondsFlow" to state.payoutMethods.isNotEmpty(),
            "versusRematchTimeout" to state.versusRematchSeconds,
            "liveTalkAcceptDuration" to state.liveTalkAcceptSeconds,
            "topBundle" to state.topCoinBundle()?.sku,
            "mostExpensiveBundlesBuying" to state.purchases.count {
                it.userId == user.id && it.sku == state.topCoinBundle()?.sku && it.at > (state.specialOfferDeclinedAt[user.id] ?: Long.MIN_VALUE)
            },
            "showSpecialOfferCount" to state.specialOfferAfter,
            "challengeConfig" to state.streamChallenges?.let { config ->
                mapOf("giftSelection" to config.counts, "canUseChallenge" to true, "isChallengeEnabled" to true,
                    "placeholders" to config.placeholders.map { (title, giftId, count) -> mapOf("title" to title, "giftId" to giftId, "count" to count) })
            },
            "paymentAvailability" to state.payoutMethods.let { offered ->
                mapOf("paypal" to ("paypal" in offered), "wire" to ("wire" in offered), "card" to ("card" in offered),
                    "sendMoneyViaWire" to mapOf("iban" to ("iban" in offered), "accountNumber" to ("accountNumber" in offered)))
            }
        )
    }

    private fun messagesSettings(call: Call): Any? {
        state.requireUser(call)
        return mapOf("settings" to mapOf("showGiftsButton" to true, "icebreakerGifts" to emptyList<Any>()))
    }

    /**
     * Daily allowances of a user who has not paid; a paying user is not limited. Where the server
     * limits swipes (swipesLimitOffered), the day's likes and skips count against DAILY_SWIPES instead of the likes' limit.
     */
    private fun featureLimits(call: Call): Any? {
        val user = state.requireUser(call)
        val now = state.now()
        val dayStart = state.today().atStartOfDay().toEpochSecond(ZoneOffset.UTC)
        val dayEnd = state.today().plusDays(1).atTime(LocalTime.MIDNIGHT).toEpochSecond(ZoneOffset.UTC)
        val vip = isVip(user)
        val swipes = state.swipesLimitOffered
        return mapOf(
            (if (swipes) "swipesLimit" else "likesLimit") to mapOf(
                "limited" to !vip,
                "currentCount" to state.likes.count { it.fromUserId == user.id && it.at >= dayStart } +
                    (if (swipes) state.skips.count { it.fromUserId == user.id && it.at >= dayStart } else 0),
                "maxCount" to if (swipes) DAILY_SWIPES else DAILY_LIKES,
                "endTs" to dayEnd,
                "secToEndTs" to dayEnd - now,
                "useSecToEndTs" to true
            ),
            "rollbacksLimit" to featureLimit(state, user, "rollback"),
            "majorCrushLimit" to featureLimit(state, user, "major_crush"),
            "unblurLimit" to featureLimit(state, user, "unblur"),
            "compatibilityLimit" to featureLimit(state, user, "compatibility")
        )
    }

    private fun sympathyCount(call: Call): Any? {
        val user = state.requireUser(call)
        return mapOf("count" to state.likes.count { it.toUserId == user.id })
    }

    /** RegisterFcmTokenWorker: push_service in the query, user_id, token and enabled in the form. */
    private fun pushToken(call: Call): Any? {
        val user = state.requireUser(call)
        val service = call.query["push_service"]?.firstOrNull()?.toIntOrNull()
            ?: throw ApiError.field("push_service", "Unknown push service")
        val userId = call.param("user_id")?.toLongOrNull()
        if (userId != user.id) throw ApiError(ApiError.NOT_ALLOWED, "user_id does not match the signed-in user")
        val token = call.required("token", "The push token is empty")
        val enabled = call.param("enabled")
        state.pushTokens[user.id] = PushToken(service, token, enabled, state.now())
        enabled?.let { user.systemPushEnabled = it == "1" }
        return mapOf("userId" to user.id, "pushService" to service, "enabled" to enabled)
    }

    private fun ownerJson(user: UserRecord): Map<String, Any?> {
        val today = state.today()
        val filled = listOf(user.name != null, user.gender != 0, user.birthDate != null,
            user.lookingForGender.isNotEmpty(), !user.fields["about"].isNullOrBlank(), user.photos.isNotEmpty())
        return mapOf(
            "id" to user.id,
            "name" to user.name,
            "age" to user.age(today),
            "gender" to GENDER_NAMES[user.gender],
            "genderValue" to user.gender.takeIf { it != 0 },
            "birthDate" to user.birthDate?.toString(),
            "about" to user.fields["about"],
            "photos" to user.photos,
            "avatar" to user.photos.firstOrNull(),
            "chatSalt" to user.chatSalt,
            "isOnline" to true,
            "isSupport" to user.isSupport,
            "isBanned" to user.isBanned,
            "lastTs" to user.lastSeen,
            "vipTo" to user.vipTo,
            "subscribeState" to if (isVip(user)) "subscribe" else "none",
            "lookingForGender" to user.lookingForGender,
            "profileProgress" to filled.count { it } * 100 / filled.size,
            "verifications" to user.verifications(state),
            "infoTags" to FillingEndpoints.infoTags(user),
            "personalizedPromoList" to state.personalizedPromos[user.id],
            "prompt" to mapOf(
                "name" to (user.name == null),
                // An owner who signed up by phone or LINE has given no e-mail.
                "email" to (user.email == null && (user.phone != null || user.lineId != null)),
                "gender" to (user.gender == 0),
                "birthDate" to (user.birthDate == null),
                "lookingForGender" to user.lookingForGender.isEmpty(),
                "avatar" to user.photos.isEmpty(),
                // Premium had and over (vipTo passed), while the server asks why and the owner has not said.
                "showCancelQuestions" to (state.cancelQuestions != null && user.vipTo in 1 until state.now() && state.cancelFeedback.none { it.first == user.id })
            ),
            "profileAnswers" to ProfileAnswersEndpoints.items(state, user, answeredOnly = true).takeIf { state.profileAnswers[user.id].orEmpty().isNotEmpty() },
            "explicitFilterEnabled" to false,
            "liveCover" to LiveCoverEndpoints.ownerCover(state, user),
            "streams" to mapOf("coinsCount" to (state.coins[user.id] ?: 0), "viewerLevel" to StreamCenterEndpoints.viewerLevel(state, user)),
            "counters" to StreamEndpoints.profileLists(state, user).let { mapOf("followers" to it[0].size, "following" to it[1].size, "gifters" to it[2].size) }
        )
    }

    companion object {
        const val START_TAB_FINDER = 1
        const val DAILY_LIKES = 25
        const val DAILY_SWIPES = 25
        const val DAILY_ROLLBACKS = 1
        const val DAILY_MAJOR_CRUSHES = 1
        const val DAILY_UNBLURS = 0
        const val DAILY_COMPATIBILITY_CHECKS = 1
        private val GENDER_NAMES = mapOf(1 to "male", 2 to "female", 3 to "non-binary")

        /** The features the server limits: a day's free uses and the socket event that tells the app a new limit (SocketNotifier). */
        private val LIMITS = mapOf(
            "rollback" to (DAILY_ROLLBACKS to "rollbacks_limit_updated"),
            "major_crush" to (DAILY_MAJOR_CRUSHES to "major_crush_limit_updated"),
            "unblur" to (DAILY_UNBLURS to "unblur_limit_updated"),
            "compatibility" to (DAILY_COMPATIBILITY_CHECKS to "compatibility_limit_updated")
        )

        /** A user's limit of [feature] as shop/featuresettings tells it: a paying user is not limited; anyone else has [featureLeft]. */
        fun featureLimit(state: BackendState, user: UserRecord, feature: String): Map<String, Any?> {
            val vip = user.vipTo >= state.now()
            return mapOf("limited" to !vip, "countLeft" to if (vip) null else featureLeft(state, user, feature))
        }

        /**
         * What a user not paying has left today of [feature]: the day's free uses left and those bought (featureCounts) on top.
         * Unblurs bought are used up one by one (LikesEndpoints.unblur); the other bought uses count against the day's uses, as
         * the finder's rewinds and crushes do.
         */
        fun featureLeft(state: BackendState, user: UserRecord, feature: String): Int {
            val perDay = LIMITS.getValue(feature).first
            val used = state.usesSince(user.id, feature, state.today().atStartOfDay().toEpochSecond(ZoneOffset.UTC))
            val bought = state.featureCounts[user.id]?.get(feature) ?: 0
            return if (feature == "unblur") (perDay - used).coerceAtLeast(0) + bought else (perDay + bought - used).coerceAtLeast(0)
        }

        /** Tells the user's connections the new limit of each of [features] the server limits, as {"type": its event, "data": [featureLimit]}. */
        fun pushLimits(state: BackendState, socket: SocketIoStandIn?, user: UserRecord, features: Collection<String>) {
            features.filter { it in LIMITS }.forEach { feature ->
                socket?.push(user.id, mapOf("type" to LIMITS.getValue(feature).second, "data" to featureLimit(state, user, feature)))
            }
        }

        /** Dotted version comparison: "1.0.9" is older than "1.1.0". */
        fun older(version: String, than: String): Boolean {
            val a = version.split('.').map { it.toIntOrNull() ?: 0 }
            val b = than.split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrElse(i) { 0 }
                val y = b.getOrElse(i) { 0 }
                if (x != y) return x < y
            }
            return false
        }
    }
}
