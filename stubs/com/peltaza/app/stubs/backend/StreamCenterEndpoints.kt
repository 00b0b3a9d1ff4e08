// Stand-in for the app's server, which cannot be had: the streaming economy. Viewer levels
// (MeLevelStatisticApi): a viewer's experience (BackendState.viewerExperience) gives the level, each
// level taking LEVEL_EXPERIENCE more; the achievements the server runs (levelAchievements) count up per
// viewer (achievementProgress), and claiming a finished one turns its count into experience. VIP info:
// the premium features the server offers and how many coins the viewer spent on gifts this month
// against the VIP threshold (vipCoinsThreshold). Diamonds (MyDiamondsApiService): a streamer's diamonds
// (BackendState.diamonds) buy the features the server offers for diamonds (diamondExchanges, added to
// featureCounts; a limited feature's new limit goes to the app by the socket) or are cashed out (cashRewards): a cash claim takes the diamonds and opens a payment
// request that stays in progress until the payout is made, one at a time; the payout forms
// (PaymentAutomationApiService) ask for one with where to pay it, which the user's saved methods then
// list. Referral (StreamReferralApiService): each user's code and link come from the user's id; a user
// who applies another's code joins that inviter's members (BackendState.referrals), and the inviter
// earns REFERRAL_PERCENT of the diamonds (gift coins) each member receives after joining, in all and
// this month.
package com.peltaza.app.stubs.backend

/** An achievement viewers finish by doing something count times; it gives experience. */
class AchievementRecord(val id: Long, val title: String, val count: Int, val experience: Int)

/** A feature the server sells for diamonds. */
class DiamondExchangeRecord(val id: Long, val feature: String, val title: String, val count: Int, val diamonds: Long)

/** A payout the server offers for diamonds: price in dollars (and euros). */
class CashRewardRecord(val id: Long, val price: String, val priceEuro: String, val diamonds: Long)

/** A user who joined with [inviterId]'s referral code at [at]. */
class ReferralRecord(val inviterId: Long, val userId: Long, val at: Long)

/** A payout a user asked for: status 1 in progress, 2 failed, 3 paid; where to pay it (the payout form's fields) if given. */
class PaymentRequestRecord(val id: Long, val userId: Long, val reward: CashRewardRecord, var status: Int = 1, val payment: Map<String, String> = emptyMap())

class StreamCenterEndpoints(private val state: BackendState, private val socket: () -> SocketIoStandIn? = { null }) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "streams/levels/viewers", ::levels)
        routes.post(Service.APP, "streams/levels/claim", ::claimAchievement)
        routes.get(Service.APP, "streams/levels/vipinfo", ::vipInfo)
        routes.get(Service.APP, "streams/diamonds/info", ::diamondsInfo)
        routes.post(Service.APP, "streams/diamonds/spent", ::exchange)
        routes.post(Service.APP, "streams/diamonds/claim", ::cashOut)
        routes.get(Service.APP, "streams/diamonds/withdraw", ::savedPayments)
        routes.post(Service.APP, "streams/diamonds/request", ::requestPayment)
        routes.get(Service.APP, "streams/center", ::referralCenter)
        routes.get(Service.APP, "streams/referrals/members/all") { call -> mapOf("members" to members(state.requireUser(call), 0L)) }
        routes.get(Service.APP, "streams/referrals/members/last/month") { call -> mapOf("members" to members(state.requireUser(call), monthStart())) }
        routes.post(Service.APP, "streams/referrals/code/use", ::applyReferralCode)
    }

    private fun progressOf(user: UserRecord) = state.achievementProgress.getOrPut(user.id) { HashMap() }

    private fun levelsJson(user: UserRecord): Map<String, Any?> {
        val achievements = state.levelAchievements.map {
            mapOf("id" to it.id, "type" to 2, "title" to it.title, "achievementCount" to it.count,
                "currentCount" to (progressOf(user)[it.id] ?: 0), "experienceReceive" to it.experience,
                "icons" to mapOf("light" to mapOf<String, String>(), "dark" to mapOf<String, String>()))
        }
        return mapOf(
            "viewerLevel" to viewerLevel(state, user),
            "vipData" to if (user.vipTo > state.now()) null else mapOf("title" to "VIP status",
                "recharge" to mapOf("title" to "Become VIP", "subTitle" to "Spend ${state.vipCoinsThreshold} coins on gifts in a month", "buttonText" to "Learn more")),
            "howToUpgrade" to mapOf("title" to "How to level up", "achievementList" to achievements),
            "achievementList" to achievements
        )
    }

    private fun levels(call: Call): Any? = levelsJson(state.requireUser(call))

    /** POST /streams/levels/claim achieve_id=: a finished achievement's count turns into experience. */
    private fun claimAchievement(call: Call): Any? {
        val user = state.requireUser(call)
        val id = call.param("achieve_id")?.toLongOrNull()
        val achievement = state.levelAchievements.firstOrNull { it.id == id } ?: throw ApiError.field("achieve_id", "No such achievement")
        val done = progressOf(user)[achievement.id] ?: 0
        if (done < achievement.count) throw ApiError(ApiError.NOT_ALLOWED, "This achievement is not finished yet")
        progressOf(user)[achievement.id] = done - achievement.count
        state.viewerExperience[user.id] = (state.viewerExperience[user.id] ?: 0) + achievement.experience
        return levelsJson(user)
    }

    /** Coins the user spent on gifts since the month began. */
    private fun coinsThisMonth(user: UserRecord): Int {
        val start = state.today().withDayOfMonth(1).atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond()
        return state.sentGifts.filter { it.from == user.id && it.at >= start }.sumOf { it.coins }
    }

    private fun vipInfo(call: Call): Any? {
        val user = state.requireUser(call)
        val vip = user.vipTo > state.now()
        val spent = coinsThisMonth(user)
        return mapOf(
            "title" to if (vip) "You are VIP" else "VIP membership",
            "description" to "Spend ${state.vipCoinsThreshold} coins on gifts in a month to become VIP",
            "subDescription" to "VIP gives you",
            "featureList" to state.premiumFeatures.values.toList(),
            "button" to mapOf("text" to if (vip) "OK" else "Get coins", "type" to if (vip) "close" else "store"),
            "coinsData" to mapOf("currentCount" to minOf(spent, state.vipCoinsThreshold), "maxCount" to state.vipCoinsThreshold,
                "label" to "$spent / ${state.vipCoinsThreshold} coins")
        )
    }

    private fun diamondsOf(user: UserRecord) = state.diamonds[user.id] ?: 0L

    private fun diamondsInfo(call: Call): Any? {
        val user = state.requireUser(call)
        val balance = diamondsOf(user)
        val requests = state.paymentRequests.filter { it.userId == user.id }
        val pending = requests.firstOrNull { it.status == 1 }
        return mapOf(
            "mainTitle" to "My diamonds",
            "diamondsCount" to balance,
            "cashTitle" to "Cash out", "cashSubtitle" to "Turn diamonds into money",
            "rewardList" to state.cashRewards.map {
                mapOf("id" to it.id, "price" to it.price, "priceEuro" to it.priceEuro, "diamonds" to it.diamonds.toString(),
                    "enabled" to (pending == null && balance >= it.diamonds), "processing" to (pending?.reward == it), "diamondsCount" to it.diamonds)
            },
            "countToShow" to (state.cashRewards.minOfOrNull { it.diamonds } ?: 0L),
            "exchangeTitle" to "Exchange", "exchangeSubtitle" to "Spend diamonds on features",
            "exchangeList" to state.diamondExchanges.map {
                mapOf("id" to it.id, "featureName" to it.feature, "title" to it.title, "description" to "${it.count} x ${it.feature}",
                    "enabled" to (balance >= it.diamonds), "diamonds" to it.diamonds)
            },
            "requestTitle" to if (requests.isEmpty()) null else "Payment requests",
            "requestList" to requests.map { mapOf("id" to it.id, "price" to it.reward.price, "status" to it.status) }
        )
    }

    private fun spend(user: UserRecord, diamonds: Long) {
        if (diamondsOf(user) < diamonds) throw ApiError(ApiError.NOT_ALLOWED, "Not enough diamonds")
        state.diamonds[user.id] = diamondsOf(user) - diamonds
    }

    /** POST streams/diamonds/spent id=: a feature bought with diamonds. */
    private fun exchange(call: Call): Any? {
        val user = state.requireUser(call)
        val offer = state.diamondExchanges.firstOrNull { it.id == call.param("id")?.toLongOrNull() } ?: throw ApiError.field("id", "No such exchange")
        spend(user, offer.diamonds)
        val counts = state.featureCounts.getOrPut(user.id) { HashMap() }
        counts[offer.feature] = (counts[offer.feature] ?: 0) + offer.count
        StartupEndpoints.pushLimits(state, socket(), user, listOf(offer.feature))
        return mapOf("success" to true)
    }

    /** A payout of the reward under [key] asked for; one at a time. */
    private fun payout(call: Call, key: String, payment: Map<String, String> = emptyMap()): PaymentRequestRecord {
        val user = state.requireUser(call)
        val reward = state.cashRewards.firstOrNull { it.id == call.param(key)?.toLongOrNull() } ?: throw ApiError.field(key, "No such reward")
        if (state.paymentRequests.any { it.userId == user.id && it.status == 1 }) throw ApiError(ApiError.NOT_ALLOWED, "A payout is already in progress")
        spend(user, reward.diamonds)
        return PaymentRequestRecord(state.paymentRequests.size + 1L, user.id, reward, payment = payment).also { state.paymentRequests.add(it) }
    }

    /** POST streams/diamonds/claim reward_id=. */
    private fun cashOut(call: Call): Any? {
        payout(call, "reward_id")
        return mapOf("success" to true)
    }

    /** POST streams/diamonds/request rewardId= paymentType= (3 PayPal with email, 4 card, 1/2 wire) currency= name= and the method's fields. */
    private fun requestPayment(call: Call): Any? {
        val type = call.required("paymentType", "Choose a payment method").toIntOrNull() ?: throw ApiError.field("paymentType", "Must be a number")
        call.required("name", "Enter the recipient's name")
        if (type == 3) call.required("email", "Enter the PayPal email") else call.required("paymentIdentifier", "Enter the account")
        return mapOf("id" to payout(call, "rewardId", call.params() - "rewardId").id)
    }

    /** GET streams/diamonds/withdraw: the methods the user was paid to before, newest first, each once. */
    private fun savedPayments(call: Call): Any? {
        val user = state.requireUser(call)
        val methods = state.paymentRequests.filter { it.userId == user.id && it.payment.isNotEmpty() }.reversed()
            .map { it.payment }.distinctBy { listOf(it["paymentType"], it["email"], it["paymentIdentifier"]) }
        return mapOf("items" to methods.map { method -> method.mapValues { (key, value) -> if (key == "paymentType" || key == "sendMoneyViaWire") value.toIntOrNull() else value } })
    }

    private fun monthStart() = state.today().withDayOfMonth(1).atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond()

    private fun referralCode(user: UserRecord) = "PZ${user.id}"

    /** The inviter's share of the gift coins [referral]'s member received since joining and since [since]. */
    private fun earned(referral: ReferralRecord, since: Long): Int =
        state.sentGifts.filter { it.to == referral.userId && it.at >= maxOf(referral.at, since) }
            .sumOf { it.coins } * REFERRAL_PERCENT / 100

    /** The user's members in the app's Member shape with what each earned the user since [since]. */
    private fun members(user: UserRecord, since: Long): List<Map<String, Any?>> =
        state.referrals.filter { it.inviterId == user.id }.mapNotNull { referral ->
            val member = state.users[referral.userId] ?: return@mapNotNull null
            mapOf("user" to mapOf("id" to member.id, "name" to member.name, "avatar" to member.photos.firstOrNull(), "genderValue" to member.gender),
                "currentStatus" to "Joined with your code", "diamonds" to earned(referral, since), "buttonType" to "chat", "buttonActive" to true)
        }

    /** GET streams/center: the owner's referral sections; the code input only until the owner has used a code. */
    private fun referralCenter(call: Call): Any? {
        val user = state.requireUser(call)
        val code = referralCode(user)
        val mine = state.referrals.filter { it.inviterId == user.id }
        return mapOf(
            "myReferralLink" to "https://peltaza.example/invite/$code",
            "items" to mapOf(
                "referralMembers" to mapOf("key" to "referralMembers", "display" to true, "members" to mine.size,
                    "referralSystemActive" to mine.isNotEmpty(), "description" to "Members who joined with your code"),
                "applyCode" to mapOf("key" to "applyCode", "display" to state.referrals.none { it.userId == user.id },
                    "title" to "Have a code?", "description" to "Enter the code of the streamer who invited you"),
                "myReferralDiamonds" to mapOf("key" to "myReferralDiamonds", "display" to true, "title" to "Your earnings",
                    "allTimeDiamonds" to mine.sumOf { earned(it, 0L) }, "currentMonthDiamonds" to mine.sumOf { earned(it, monthStart()) }),
                "myMembers" to mapOf("key" to "myMembers", "display" to mine.isNotEmpty(), "title" to "Your members", "members" to members(user, 0L)),
                "condition" to mapOf("key" to "condition", "display" to true, "title" to "Conditions",
                    "description" to "You get $REFERRAL_PERCENT% of the diamonds your members receive"),
                "yourCode" to mapOf("key" to "yourCode", "display" to true, "code" to code, "description" to "Share your code with new streamers")
            )
        )
    }

    /** POST streams/referrals/code/use code=: the user joins the code owner's members; once only, and not with the user's own code. */
    private fun applyReferralCode(call: Call): Any? {
        val user = state.requireUser(call)
        val code = call.required("code", "Enter a code")
        val inviter = state.users.values.firstOrNull { referralCode(it).equals(code, ignoreCase = true) && it.id != user.id }
            ?: throw ApiError.field("code", "No such referral code")
        if (state.referrals.any { it.userId == user.id }) throw ApiError(ApiError.NOT_ALLOWED, "You have already used a referral code")
        state.referrals.add(ReferralRecord(inviter.id, user.id, state.now()))
        return mapOf("success" to true)
    }

    companion object {
        /** The user's viewer level from the experience gathered (also in the owner's profile, StartupEndpoints). */
        fun viewerLevel(state: BackendState, user: UserRecord): Map<String, Any?> {
            val experience = state.viewerExperience[user.id] ?: 0
            return mapOf("currentLevel" to minOf(MAX_LEVEL, 1 + experience / LEVEL_EXPERIENCE), "maxLevel" to MAX_LEVEL,
                "currentExperience" to experience % LEVEL_EXPERIENCE, "nextLevelExperience" to LEVEL_EXPERIENCE)
        }

        const val LEVEL_EXPERIENCE = 100
        const val MAX_LEVEL = 55
        const val REFERRAL_PERCENT = 10
    }
}
