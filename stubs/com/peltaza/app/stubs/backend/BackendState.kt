// Stand-in for the app's server, which cannot be had: everything the stand-in knows, kept in memory
// and changed only by the requests it receives. Callers hold the state's lock (synchronized(state)).
package com.peltaza.app.stubs.backend

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.time.LocalDate
import java.time.Period
import java.time.ZoneOffset
import javax.imageio.ImageIO

class UserRecord(val id: Long, val createdAt: Long) {
    var email: String? = null
    var password: String? = null
    var nationCode: Int? = null
    var phone: String? = null
    /** The LINE account the user signs in with (its LINE user id). */
    var lineId: String? = null
    /** The Facebook account the user signs in with (its Facebook user id). */
    var facebookId: String? = null
    var name: String? = null
    /** Gender.type: 1 male, 2 female, 3 non-binary; 0 not given. */
    var gender: Int = 0
    var birthDate: LocalDate? = null
    var lookingForGender: List<Int> = emptyList()
    var isSupport: Boolean = false
    var isBanned: Boolean = false
    /** Premium until this time, in seconds; 0 = never paid. */
    var vipTo: Long = 0
    var usesMetricSystem: Boolean? = null
    var systemPushEnabled: Boolean? = null
    var lastSeen: Long = createdAt
    /** Per-user secret the app sends back as the socket "init" key. */
    val chatSalt: String = BackendState.randomToken(16)
    /** Other profile fields posted to "user" and "user/profile", by their form names. */
    val fields = LinkedHashMap<String, String>()
    /** Finder filters posted to "sympathy/filters". */
    val filters = LinkedHashMap<String, String>()
    /** Photos the media endpoints stored, in the app's AvatarResponse shape. */
    val photos = ArrayList<Map<String, Any?>>()
    var emailConfirmed: Boolean = false
    var acceptedStreamRules: Boolean = false
    var gdprAgreements: List<String>? = null
    var gdprSkipped: List<String> = emptyList()
    /** Answers to the registration questionnaire (regflow), by question key. */
    val regflowAnswers = LinkedHashMap<String, String>()
    /** Answers given on the onboarding screens (OnboardingApi "onboarding/save"), by page key. */
    val onboardingAnswers = LinkedHashMap<String, String>()

    fun age(today: LocalDate): Int = birthDate?.let { Period.between(it, today).years } ?: 0

    /** The verifications block of a user as the app reads it: "1" verified, "0" not; the photo once the user sent a selfie ([BackendState.selfies]), Facebook once an account is linked. */
    fun verifications(state: BackendState) = mapOf(
        "phone" to if (phone != null) "1" else "0",
        "email" to if (emailConfirmed) "1" else "0",
        "pantomime" to if (state.selfies[id].isNullOrEmpty()) "0" else "1",
        "facebook" to if (facebookId != null) "1" else "0"
    )
}

class Session(val userId: Long, val accessToken: String, val refreshToken: String, val expiresAt: Long)

class PushToken(val service: Int, val token: String, val enabled: String?, val at: Long)

/** An SMS the stand-in "sent": what a real SMS gateway would deliver to the phone. */
class Sms(val nationCode: Int, val phone: String, val text: String, val code: String, val at: Long)

/** A mail the stand-in "sent" (password recovery). */
class Mail(val to: String, val subject: String, val text: String, val code: String, val at: Long)

/** A tracking request as received: which endpoint, who and what. */
class TrackedEvent(
    val service: Service,
    val path: String,
    val action: String?,
    val userId: Long?,
    val deviceId: String?,
    val fields: Map<String, String>,
    val at: Long
)

class Like(val fromUserId: Long, val toUserId: Long, val at: Long)

/** A choice list of the finder filters: its title and options (id, title). */
class FilterChoiceRecord(val title: String, val options: List<Pair<Int, String>>)

class Device(val id: String, val firstSeen: Long) {
    var lastWarmup: Long = 0
    var warmups: Int = 0
    var appVersion: String? = null
    val install = LinkedHashMap<String, String>()
    var pushToken: PushToken? = null
}

class BackendState {
    /** Seconds an access token stays valid. */
    @Volatile var accessTokenLifetime: Long = 3600
    /** The app version the store holds and the oldest one still served (warmup's needUpdate/forceUpdate). */
    @Volatile var latestAppVersion: String = "1.1.9"
    @Volatile var minAppVersion: String = "1.0.0"
    /** Sign-in: the consent pages the warmup asks new users through (1 the GDPR pages; null: none), and the ways in the start screen offers. */
    @Volatile var gdprType: Int? = null
    @Volatile var signInTypes: Map<String, Boolean> = mapOf("email" to true, "phone" to true)
    /** Whether the warmup asks a signed-out app to show the pre-onboarding slides before sign-in. */
    @Volatile var showPreonboarding: Boolean = false
    /** The app is not served in the device's country (warmup's notAllowedCountry); the e-mails left to hear when it is (utils/nonusemail). */
    @Volatile var notAllowedCountry: Boolean = false
    /** The device's country as the server places it (ISO code; warmup's phoneCodeData, the phone code preset); null: unknown. */
    @Volatile var deviceCountry: String? = null
    val notAllowedCountryEmails = ArrayList<String>()

    val users = LinkedHashMap<Long, UserRecord>()
    private var nextUserId = 1L
    val sessions = HashMap<String, Session>()
    val refreshTokens = HashMap<String, Session>()
    /** Codes sent and not yet used, by "nationCode:phone". */
    val pendingCodes = HashMap<String, String>()
    val smsOutbox = ArrayList<Sms>()
    /** Recovery hashes not yet used -> user id. */
    val recoveryHashes = HashMap<String, Long>()
    val mailOutbox = ArrayList<Mail>()
    /** Access tokens the LINE service issued -> the LINE user id signed in (a test's own sign-in there); the server checks the app's token against them. */
    val lineTokens = HashMap<String, String>()
    /** Access tokens Facebook issued -> the Facebook user id signed in (a test's own sign-in there); the server asks Facebook whose a token is, here these. */
    val facebookTokens = HashMap<String, String>()
    /** Facebook's Graph API (FacebookGraphEndpoints): each Facebook user id's photo albums. */
    val facebookAlbums = HashMap<String, List<FacebookAlbum>>()
    val pushTokens = HashMap<Long, PushToken>()
    val devices = LinkedHashMap<String, Device>()
    val events = ArrayList<TrackedEvent>()
    val likes = ArrayList<Like>()
    /** The location (latitude, longitude, address) each user last sent (FinderEndpoints). */
    val locations = HashMap<Long, Triple<Double, Double, String>>()
    /** Answer to the privacy policy update by user: 1 agree, 2 skip, 3 agree for the SDKs too. */
    val privacyPolicyChoices = HashMap<Long, Int>()
    /** The server has updated its privacy policy: the funnel shows the update to a user who has not answered it. */
    @Volatile var privacyPolicyUpdated: Boolean = false
    /** What was sent with the e-mail support form (ThreadApiService support/contact): the user, if signed in, the e-mail and the text. */
    val supportContacts = ArrayList<Triple<Long?, String, String>>()
    /** Feature use by user: feature key -> times (seconds). Filled by the endpoints that consume features. */
    val featureUse = HashMap<Long, MutableMap<String, MutableList<Long>>>()
    /** Paywall (kasha) campaigns the server runs, in the order they were set up, in KashaResponse's JSON shape. */
    val kashaCampaigns = ArrayList<Map<String, Any?>>()
    /** Users each user blocked, in the order blocked (ProfileEndpoints). */
    val blacklists = HashMap<Long, LinkedHashSet<Long>>()
    /** Complaints received (ProfileEndpoints). */
    val complaints = ArrayList<ComplaintRecord>()
    /** Stream contests the server runs, by id (StreamEndpoints). */
    val streamContests = LinkedHashMap<Long, StreamContestRecord>()
    /** Streamers each user follows from the streams (StreamEndpoints). */
    val streamFollows = HashMap<Long, LinkedHashSet<Long>>()
    /** Live streams by id, and the next id to give (StreamEndpoints). */
    val streams = LinkedHashMap<Long, StreamRecord>()
    /** The live list's filters each user saved (stories/filter): the streamer genders listed and the place choice (StreamEndpoints.GEO_CHOICES). */
    val liveFilters = HashMap<Long, Pair<Set<Int>, Int>>()
    var nextStreamId = 500L
    /** Versus battles of two streams by id, and the next id to give; a versus's rounds, each one's length and the time streamers have to answer a rematch (seconds; StreamEndpoints). */
    val versuses = LinkedHashMap<Long, VersusRecord>()
    var nextVersusId = 1L
    var versusRounds = 3
    var versusRoundSeconds = 60L
    var versusRematchSeconds = 30
    /** The live-talk cost of the streams going live, whose guests wait for the streamer's answer (null: live talk off); the seconds the answer is waited for (streams settings' liveTalkAcceptDuration). */
    var goLiveTalkCost: Int? = null
    var liveTalkAcceptSeconds = 0L
    /** Affiches (scheduled stream events) the server announces, promo comments it shows in streams, invitations streamers sent (StreamEndpoints). */
    val affiches = ArrayList<AfficheRecord>()
    val streamPromos = ArrayList<StreamPromoRecord>()
    /** Until when (seconds) the stream boost a streamer turned on lasts (StreamEndpoints' STREAM_BOOST_SECONDS); the boosts held are featureCounts'. */
    val streamBoostedUntil = HashMap<Long, Long>()
    /** The pages (title, subtitle) of the server's diamonds intro for streamers, and the streamers it was offered to (StreamEndpoints). */
    val diamondsIntro = ArrayList<Pair<String, String>>()
    val diamondsIntroOffered = HashSet<Long>()
    /** The diamonds a streamer collects toward a cash reward (a stream statistic's goal). */
    var streamDiamondsGoal = 1000
    val streamInvites = ArrayList<StreamInviteRecord>()
    /** The live challenges offered to streamers (the streams settings' challengeConfig); null: none. */
    var streamChallenges: ChallengeConfigRecord? = null
    /** Linked Snapchat handle and who sees it (1 everyone, 2 matches only), by user (MeEndpoints). */
    val snapAccounts = HashMap<Long, Pair<String, Int>>()
    /** The support bot's questions (FAQ tree) in the app's Question JSON shape, as set up on the server (MeEndpoints). */
    val supportQuestions = ArrayList<Map<String, Any?>>()
    /** Push groups each user turned off, and when their push snooze ends (seconds) (MeEndpoints). */
    val pushOff = HashMap<Long, HashSet<String>>()
    val pushSnoozedUntil = HashMap<Long, Long>()
    /** Each user's explicit-content filter for all chats (MeEndpoints). */
    val explicitFilterOn = HashMap<Long, Boolean>()
    /** Hidden (deactivated) profiles, and the reasons for leaving each user gave (MeEndpoints). */
    val deactivated = HashSet<Long>()
    val leaveReasons = HashMap<Long, String>()
    /** The step the server shows a leaving user after the comment (DeleteResponse's view): 1 the delete popup, 3 the last chance, any other the quote. */
    var leaveView = 0
    /** Feature ideas users suggested, in the order sent, and their votes: idea id -> user id -> +1/-1 (MeEndpoints). */
    val ideas = ArrayList<IdeaRecord>()
    val ideaVotes = HashMap<Long, HashMap<Long, Int>>()
    /** UX survey results as sent: (user id, the result's JSON) (MeEndpoints). */
    val surveyResults = ArrayList<Pair<Long, String>>()
    /** Feedback users wrote (utils/feedback: topic 0 the settings' form, 2 a leaving user's comment, 3 a low app rating), in the order sent (MeEndpoints). */
    val feedback = ArrayList<FeedbackRecord>()
    /** The reasons for leaving each user sent with the delete survey (user/remove/survey) (MeEndpoints). */
    val deleteSurveys = HashMap<Long, String>()
    /** Support tickets (a support question's dialogId) the user answered: solved or not, and the stars the user gave (MeEndpoints). */
    val supportSolved = HashMap<Long, Boolean>()
    val supportRates = HashMap<Long, Int>()
    /** Followed streamers whose pushes each user turned off ("followers": all of them), by user (MeEndpoints, push/followers). */
    val pushFollowersOff = HashMap<Long, HashSet<String>>()
    /** Each user's compatibility quiz answers: question id -> answer id (ProfileCompletionEndpoints). */
    val compatAnswers = HashMap<Long, LinkedHashMap<Int, Int>>()
    /** Third-party SDK ids each user agreed to in the privacy center (MeEndpoints). */
    val sdkAgreements = HashMap<Long, List<Int>>()
    /** Communities the server runs, by id (CommunityEndpoints). */
    val communities = LinkedHashMap<Long, CommunityRecord>()
    /** Each experience's group chat (type 1), opened with the experience for its author and those let in, by experience id (ExperienceEndpoints). */
    val experienceChats = HashMap<Long, CommunityChatRecord>()
    /** The group chats there are: those opened in communities and the experiences' own. */
    fun groupChats() = communities.values.flatMap { it.chats } + experienceChats.values
    /** Group chats' members by chat id, messages, and how far each member read ("chatId:userId") (GroupChatEndpoints). */
    val groupChatMembers = HashMap<Long, LinkedHashSet<Long>>()
    val groupChatMessages = ArrayList<GroupChatMessageRecord>()
    val groupChatReadUpTo = HashMap<String, Long>()
    /** Chats each user muted (chat id -> user ids), and the messages users reported (GroupChatEndpoints). */
    val groupChatMuted = HashMap<Long, HashSet<Long>>()
    val groupChatReports = ArrayList<GroupChatReportRecord>()
    /** Video calls by channel (VideoCallEndpoints). */
    val videoCalls = LinkedHashMap<String, VideoCallRecord>()
    /** Each user's video call settings by key (VideoCallEndpoints' VIDEO_CALL_SETTINGS), where changed from their default. */
    val videoCallSettings = HashMap<Long, HashMap<String, Boolean>>()
    /** Ids given to uploaded photos, and the profile photos' and the art's ([artUrl]) bytes by id, which the media host serves (EditProfileEndpoints). */
    var nextPhotoId = 1000L
    val photoFiles = HashMap<Long, ByteArray>()
    /** The stand-in's own address once started ("http://<loopback>:<port>/"): photo addresses it hands out point there. */
    @Volatile var baseUrl: String = ""
    /** Products the server sells, by SKU, and the purchases it verified (BillingEndpoints). */
    val products = LinkedHashMap<String, Product>()
    val purchases = ArrayList<PurchaseRecord>()
    /**
     * The gifts sheet's special offer (coin products marked offer, GiftsEndpoints): buying the top coin bundle
     * ([topCoinBundle]) brings it up once the user has bought that bundle this many times (streams settings'
     * showSpecialOfferCount); 0: never.
     */
    var specialOfferAfter = 0
    /** When each user last declined the special offer (GiftsEndpoints): only top bundles bought since count towards it again. */
    val specialOfferDeclinedAt = HashMap<Long, Long>()
    /** The dearest coin product not on offer. */
    fun topCoinBundle() = products.values.filter { it.coins > 0 && !it.offer }.maxByOrNull { it.price }
    /** Coins by user, and whether the store said the user had a trial before (BillingEndpoints). */
    val coins = HashMap<Long, Int>()
    val trialUsed = HashMap<Long, Boolean>()
    /** Premium features the server offers: type -> title (BillingEndpoints' user/benefits). */
    val premiumFeatures = LinkedHashMap<String, String>()
    /** The free pack the server gives on start (the funnel's dailyPack): feature type -> count; none while empty. */
    val dailyPack = LinkedHashMap<String, Int>()
    /** user id -> the day (epoch days) the user last collected the daily pack (StartupEndpoints). */
    val dailyPackCollected = HashMap<Long, Long>()
    /** The premium feature (a key of premiumFeatures) the funnel promotes on start (its promoFeature). */
    @Volatile var promoFeatureOnStart: String? = null
    /** The visibility promo the funnel shows on start (its promoOnline): title, text, button; none while null. */
    @Volatile var promoOnlineOnStart: Triple<String, String, String>? = null
    /** user id -> handy boost activations and charging (PromoEndpoints); the running boost's end is in boosts. */
    val handyBoosts = HashMap<Long, BoostRecord>()
    /** Uses of premium features bought, by user: feature -> count (BillingEndpoints). */
    val featureCounts = HashMap<Long, HashMap<String, Int>>()
    /** Gifts the server sells, by category, and the gifts users sent each other (GiftsEndpoints). */
    val giftCategories = ArrayList<GiftCategoryRecord>()
    val sentGifts = ArrayList<SentGiftRecord>()
    /** The gifs the gif API knows (GifEndpoints). */
    val gifs = ArrayList<GifRecord>()
    /** Looks at other users' profiles, in the order made (NotificationCenterEndpoints). */
    val profileVisits = ArrayList<ProfileVisit>()
    /** owner -> (match -> "message" or "skip") for the quick answers given (DialogsEndpoints). */
    val fastAnswerSwipes = HashMap<Long, LinkedHashMap<Long, String>>()
    /** owner -> the users the server recommends the owner to write to (DialogsEndpoints). */
    val recommended = HashMap<Long, List<Long>>()
    /** owner -> the users whose conversation the owner opened from the messages search, the latest last (DialogsEndpoints). */
    val searchOpens = HashMap<Long, LinkedHashSet<Long>>()
    /** owner -> the matches whose match dialog (thread type 105) the owner deleted from the messages tab (DialogsEndpoints). */
    val deletedMatchDialogs = HashMap<Long, HashSet<Long>>()
    /** user -> time (seconds) their boost ends; a running boost features them in others' messages tab. */
    val boosts = HashMap<Long, Long>()
    /** Icebreaker questions the server offers, by list type (mutual, chat_request, ...): (id, text). */
    val icebreakerQuestions = LinkedHashMap<String, MutableList<Pair<Long, String>>>()
    /** 1:1 chat messages in the order sent (ThreadEndpoints). */
    val messages = ArrayList<MessageRecord>()
    /** reader -> (writer -> ts of the last message of the writer the reader has read). */
    val readUpTo = HashMap<Long, HashMap<Long, Long>>()
    /** owner -> (opponent -> explicit-content filter on for that thread). */
    val explicitFilters = HashMap<Long, HashMap<Long, Boolean>>()
    /** (listener, message ts) of voice messages listened to. */
    val listenedAudios = ArrayList<Pair<Long, Long>>()
    /** (reporter, message ts) of reported messages. */
    val messageReports = ArrayList<Pair<Long, Long>>()
    /** Voice and video uploads for chat messages, by id (ThreadEndpoints). */
    val chatMedia = HashMap<Long, MediaRecord>()
    /** The funnel hides read statuses in chats from users without premium. */
    @Volatile var readStatusForVipOnly: Boolean = false
    /** The funnel offers the explicit-content filter in chats (its isExplicitFilterEnabled). */
    @Volatile var explicitFilterOffered: Boolean = false
    /** The funnel offers 1:1 video calls (its videoCall config: an incoming call shows full screen). */
    @Volatile var videoCallsOffered: Boolean = false
    /** The funnel offers the privacy preference center in the settings (its privacyPreferenceCenterEnabled). */
    @Volatile var privacyCenterOffered: Boolean = false
    /** The funnel makes the feed the video tab (its feedTab); without it the tab shows the live streams page. */
    @Volatile var feedTabOffered: Boolean = true
    /** The profile completion checklist has the video story section (a live cover recorded). */
    @Volatile var videoStorySectionOffered: Boolean = false
    /** The profile completion checklist has the verification section, its phone step done once the owner's phone is verified. */
    @Volatile var verificationSectionOffered: Boolean = false
    /** The funnel sends owners who have not answered the registration questionnaire to it (its useNewRegflowEndpoint). */
    @Volatile var regflowOffered: Boolean = false
    /** The pre-registration pages end with the offer to host an experience (its button's link experienceOnboarding opens the wizard). */
    @Volatile var experienceOnboardingOffered: Boolean = false
    /** The finder offers others' experiences as cards ahead of its users (FinderEndpoints, ExperienceEndpoints.finderCards). */
    @Volatile var experiencesInFinderOffered: Boolean = false
    /** The finder offers the day's mood card ahead of its users to one who has set no mood (FinderEndpoints). */
    @Volatile var moodInFinderOffered: Boolean = false
    /** user -> the key of the mood the user set (POST user/mood; "any" for none in particular). */
    val moods = HashMap<Long, String>()
    /** The finder offers premium, as a promo card ahead of its users, to one who has none (FinderEndpoints). */
    @Volatile var premiumPromoInFinderOffered: Boolean = false
    /** The funnel asks for the location permission in the finder (its systemPermissionsSource 1: a location card after the loaded cards). */
    @Volatile var locationInFinderOffered: Boolean = false
    /** The server limits the day's swipes (likes and skips) instead of likes: its feature limits carry swipesLimit, not likesLimit. */
    @Volatile var swipesLimitOffered: Boolean = false
    /** Personalized promos the server shows each user atop the Me tab (the owner's personalizedPromoList), by user id. */
    val personalizedPromos = HashMap<Long, List<Map<String, Any?>>>()
    /** Users each user skipped in the finder or on the likes screens (LikesEndpoints). */
    val skips = ArrayList<Like>()
    /** owner -> events center ids read, deleted, unblurred (LikesEndpoints). */
    val centerRead = HashMap<Long, HashSet<Long>>()
    val centerDeleted = HashMap<Long, HashSet<Long>>()
    val centerUnblurred = HashMap<Long, HashSet<Long>>()
    /** user -> map search spots: where the user is, the place searched in, saved places (LikesEndpoints). */
    val geoSpots = HashMap<Long, GeoSpots>()
    /** Places the server offers to everyone on the map, and the places its geo lookup knows by place id. */
    val popularSpots = ArrayList<SpotRecord>()
    val places = HashMap<String, SpotRecord>()
    var nextSpotId = 1L
    /** Instagram (EditProfileEndpoints): accounts linked to users by user id, and the codes Instagram's sign-in page hands out. */
    val instagramLinks = HashMap<Long, InstagramAccount>()
    val instagramCodes = HashMap<String, InstagramAccount>()
    /** Barred accounts by user id: their requests on the main host get the ban error (BanEndpoints). */
    val bars = HashMap<Long, Bar>()
    /** Profile questions the server asks, and each user's answers: question id -> text (ProfileAnswersEndpoints). */
    val profileQuestions = ArrayList<ProfileQuestion>()
    val profileAnswers = HashMap<Long, LinkedHashMap<Long, String>>()
    /** Selfies each user sent for photo verification, by upload id (EditProfileEndpoints' upload, type 4). */
    val selfies = HashMap<Long, MutableList<Long>>()
    /** The key warmup hands out for uploads that carry no session (uploadPhotoPk), and the live covers received (LiveCoverEndpoints). */
    val uploadKey: String = randomToken(8)
    val liveCovers = ArrayList<LiveCover>()
    /** Seconds a match lasts without a message, and owner -> (partner -> end of a paid extension) (DialogsEndpoints). */
    @Volatile var matchLifetime: Long = 86_400
    val matchExtensions = HashMap<Long, HashMap<Long, Long>>()
    /** The reward roulette (RouletteEndpoints): its sectors, the daily gifts of a streak, each user's round of today, days claimed, show-on-start. */
    val rouletteSectors = ArrayList<RouletteSectorRecord>()
    val rouletteDailyGifts = ArrayList<String>()
    val rouletteRounds = HashMap<Long, RouletteRound>()
    val rouletteClaimDays = HashMap<Long, HashSet<Long>>()
    val rouletteShowOnStart = HashMap<Long, Boolean>()
    /** The cancellation survey (question, options, follow-up steps) in the app's QuestionData JSON shape, and the reasons users wrote (MeEndpoints). */
    var cancelQuestions: Map<String, Any?>? = null
    val cancelFeedback = ArrayList<Pair<Long, String>>()
    /** Streaming economy (StreamCenterEndpoints): viewers' experience, the achievements run and each viewer's counts, the VIP coin threshold; diamonds, what they buy, payouts offered and asked for; who joined with whose referral code. */
    val viewerExperience = HashMap<Long, Int>()
    val levelAchievements = ArrayList<AchievementRecord>()
    val achievementProgress = HashMap<Long, HashMap<Long, Int>>()
    @Volatile var vipCoinsThreshold: Int = 1000
    val diamonds = HashMap<Long, Long>()
    val diamondExchanges = ArrayList<DiamondExchangeRecord>()
    val cashRewards = ArrayList<CashRewardRecord>()
    val paymentRequests = ArrayList<PaymentRequestRecord>()
    /** The payout methods the server offers streamers ("paypal", "wire", "card", "iban", "accountNumber"); with any offered, a cash-out goes through the payout forms (streams/settings). */
    val payoutMethods = LinkedHashSet<String>()
    val referrals = ArrayList<ReferralRecord>()
    /** Live Connect (LiveConnectEndpoints): users waiting, saved gender filters, games by id, the questions games ask, prime time. */
    val liveConnectQueue = LinkedHashSet<Long>()
    val liveConnectGenders = HashMap<Long, List<Int>>()
    val liveConnectWarned = HashSet<Long>()
    val liveConnectGames = LinkedHashMap<Int, LiveConnectGame>()
    val liveConnectQuestions = ArrayList<Pair<Int, String>>()
    @Volatile var liveConnectPrimeTime: Boolean = true
    /** The finder filters' choice lists (FinderEndpoints' extended section), by filter key; a pick is saved with the other filters as the ids chosen. */
    val filterChoices = LinkedHashMap<String, FilterChoiceRecord>()
    /** The funnel offers the advanced filters screen (its advancedSympathyFilters): the extended section comes as "advanced". */
    @Volatile var advancedFiltersOffered: Boolean = false
    /** The finder's onboarding helper (FinderEndpoints): while on, the helper's card heads a user's stack until the user ends the helper flow. */
    @Volatile var onboardingHelperEnabled: Boolean = false
    val finderHelperFinished = HashSet<Long>()

    /** The support account a real server has from the start; warmup names it as support bot and helper. */
    val supportUser: UserRecord = newUser().apply {
        name = "Support"
        isSupport = true
    }

    fun now(): Long = System.currentTimeMillis() / 1000

    fun today(): LocalDate = LocalDate.now(ZoneOffset.UTC)

    fun newUser(): UserRecord = UserRecord(nextUserId++, now()).also { users[it.id] = it }

    fun userByEmail(email: String): UserRecord? = users.values.firstOrNull { it.email.equals(email, ignoreCase = true) }

    fun userByPhone(nationCode: Int, phone: String): UserRecord? =
        users.values.firstOrNull { it.nationCode == nationCode && it.phone == phone }

    fun userByLineId(lineId: String): UserRecord? = users.values.firstOrNull { it.lineId == lineId }

    fun userByFacebookId(facebookId: String): UserRecord? = users.values.firstOrNull { it.facebookId == facebookId }

    fun device(id: String): Device = devices.getOrPut(id) { Device(id, now()) }

    fun openSession(user: UserRecord): Session {
        val session = Session(user.id, randomToken(24), randomToken(24), now() + accessTokenLifetime)
        sessions[session.accessToken] = session
        refreshTokens[session.refreshToken] = session
        user.lastSeen = now()
        return session
    }

    fun closeSession(session: Session) {
        sessions.remove(session.accessToken)
        refreshTokens.remove(session.refreshToken)
    }

    /** The user of a live access token, or null for a missing, unknown or expired one. */
    fun userOf(accessToken: String?): UserRecord? {
        val session = sessions[accessToken ?: return null] ?: return null
        if (session.expiresAt <= now()) return null
        return users[session.userId]?.also { it.lastSeen = now() }
    }

    /** Keeps a profile photo's bytes and adds it to the user's photos, in the AvatarResponse shape, at its address on the stand-in. */
    fun addPhoto(user: UserRecord, file: ByteArray, id: Long = nextPhotoId++): Long {
        photoFiles[id] = file
        val url = photoUrl(id)
        user.photos.add(mapOf("id" to id, "type" to 1, "size" to file.size, "urlS" to url, "urlB" to url, "urlO" to url))
        return id
    }

    /** Ids of the placeholder art the server holds for pictures nobody uploaded, by kind ("gift", "experience", ...). */
    private val artIds = HashMap<String, Long>()

    /** The address of the art for [kind]: a small PNG of one colour per kind, made once and kept as photos are. */
    fun artUrl(kind: String): String {
        val id = artIds.getOrPut(kind) { (-1L - artIds.size).also { photoFiles[it] = solidPng(kind.hashCode() and 0xFFFFFF) } }
        return photoUrl(id)
    }

    /** The address of a gift's animation: a Lottie composition of one second that draws nothing, made once. */
    fun animationUrl(): String {
        val id = artIds.getOrPut("animation") { (-1L - artIds.size).also { photoFiles[it] = """{"v":"5.7.4","fr":30,"ip":0,"op":30,"w":100,"h":100,"layers":[]}""".toByteArray() } }
        return photoUrl(id)
    }

    /** Where the media host serves the photo (or art) kept under [id]. */
    fun photoUrl(id: Long) = "${baseUrl}photo?id=$id"

    /** A linked Instagram account by name, as a profile and a finder card carry it; its photos come from the "instagram" call (EditProfileEndpoints). */
    fun socialAccounts(userId: Long) = instagramLinks[userId]?.let { mapOf("instagram" to mapOf("isVisible" to true, "accountName" to it.username)) }

    /** Whether [from] has liked [to]. */
    fun liked(from: Long, to: Long) = likes.any { it.fromUserId == from && it.toUserId == to }

    /** The major crush that makes [messages] (one conversation) a chat request: one from one who is no match ([mutual] false), until its receiver writes back. */
    fun chatRequest(messages: List<MessageRecord>, mutual: Boolean) =
        messages.firstOrNull { it.crush }?.takeIf { crush -> !mutual && messages.none { it.senderId == crush.receiverId } }

    /** The messages between [owner] and [user] that [owner] still sees (neither deleted nor hidden for them). */
    fun visible(owner: Long, user: Long) = messages.filter {
        !it.deleted && owner !in it.hiddenFor &&
            ((it.senderId == owner && it.receiverId == user) || (it.senderId == user && it.receiverId == owner))
    }

    /** How often the user used a feature since the given time (seconds). */
    fun usesSince(userId: Long, feature: String, since: Long): Int =
        featureUse[userId]?.get(feature)?.count { it >= since } ?: 0

    /** Makes every access token out of date, as time passing would (refresh tokens stay valid). */
    fun expireAccessTokens() {
        val past = now() - 1
        sessions.replaceAll { _, s -> Session(s.userId, s.accessToken, s.refreshToken, past) }
        refreshTokens.replaceAll { _, s -> sessions.getValue(s.accessToken) }
    }

    companion object {
        private val random = SecureRandom()

        /** An 8x8 PNG of one colour (0xRRGGBB). */
        fun solidPng(rgb: Int): ByteArray {
            val image = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 8) for (y in 0 until 8) image.setRGB(x, y, rgb)
            return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }

        fun randomToken(bytes: Int): String {
            val data = ByteArray(bytes).also { random.nextBytes(it) }
            return data.joinToString("") { "%02x".format(it) }
        }

        fun randomDigits(count: Int): String = (1..count).joinToString("") { random.nextInt(10).toString() }
    }
}
