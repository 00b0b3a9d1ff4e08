// Stand-in for the app's server, which cannot be had: the live-stream endpoints the stream screens call
// (StreamsContestApi, and LiveStreamApi's follow). A contest has a header, rules, rewards and a
// leaderboard computed from the wins its streamers have; users join it while it is not finished and
// collect their reward once joined. Follows are kept per user and shown back in the leaderboards.
// Streams (LiveStreamApi, StreamCommentsApi): a user who accepted the stream rules goes live (one
// stream at a time, earlier ones are finished), others join it while it is not finished (its streamer and
// other viewers told, action 1, with its viewer count; told again as one leaves or is kicked out, action 13), comment
// unless muted (a comment reaches the stream's streamer and other viewers over the socket as a stream
// event, action 6), and leave; its streamer mutes viewers and kicks them out (a kicked user cannot join
// that stream again: error 499, as the app reads it), deletes comments (its streamer and viewers are told, action 7, and drop it) and
// finishes the stream, which its viewers are told (action 8). Users report a stream or one of its comments (kept); a viewer's reactions
// are counted on the stream, its streamer and other viewers told (action 9). A comment the server held
// back (its author muted) waits for its streamer's decision (CommentModerationApiService): unmute the
// author (told over the socket, action 31) or keep them muted. Viewers send its streamer gifts paid
// with their coins (the streamer told, action 11, and may like the sender back; the stream and its viewers list name its top gift senders; the server may offer its viewers
// its gifts for once it ends, in their viewer settings), and pay to join the streamer as a live-talk guest, whom the streamer may accept or decline;
// a guest leaves the queue (its streamer told, action 16); the streamer turns live talk off and on again (its viewers told, action 16) and tells when a guest's video came (the guest talks) and
// went (their talk is over); the streamer likes the talking guest or skips them (their talk over, the viewers told, action 16). A host stops their live challenges (its streamer and viewers told, action 38). Streamers look for a versus
// opponent; two searching live streams are paired and their versus starts: each
// streamer is sent it (action 22) with its rounds, back to back. A round goes to the streamer whose
// stream got more diamonds (gift coins) in it; the versus is over after its last round, or once a
// streamer has won more than half of them, and its streamers then finish it. Each may then accept a
// rematch (once both have, a new versus of the two streams starts) or decline it, which ends their
// pairing and is sent to both and their viewers (action 42: the app closes the versus on it, the decliner's
// without a notice). A viewer joining a stream in a versus gets the versus with the stream. A live streamer invites others to a versus
// (each told, action 32); one who accepts starts a versus of their two streams. Viewers' gifts during a versus count for their
// stream's side; a streamer whose opponent left the versus has them disqualified: the versus is over, won by the streamer.
// Affiches (AfficheApi): the stream events the server has scheduled and not yet held, soonest first;
// a user opening one is recorded, and the reminder of an event (type 2) is turned on and off per user.
// Promo comments (StreamCommentsApi): the server's messages for streamers or for viewers. A streamer
// live now invites to the stream the users who follow them and are not watching it yet (LiveStreamApi).
// Streams leaderboard (LeaderBoardApi's all): streamers by the diamonds (gift coins) they received in their
// live streams, viewers by the coins they spent on those gifts, each with the asking user's own place; its
// periods (LeaderBoardApi's loadLeaderBoard) count only the gifts of this week or today, paged by user id.
// Boosts (StreamBoostApi): the bundles of stream boosts the server sells (products of the feature STREAM_BOOST_FEATURE),
// the boosts a streamer holds (bought: the feature's uses, BillingEndpoints), and until when the one turned on lasts;
// turning one on uses a held boost, which lasts STREAM_BOOST_SECONDS from then.
// The live list's filters (ApiService's stories/filter): the streamer genders a user lists streams of, and where
// from (the user's country or all; the stand-in keeps no countries, so this choice is kept but narrows nothing);
// the list of streams live now (GET /streams) holds only streams of the genders chosen.
// The diamonds intro (LiveStreamApi's promo/diamonds): its pages, offered to each streamer once; a stream's
// statistic counts the diamonds it earned its streamer against those of their earlier streams, toward the
// goal, with those pages as the tutorial, its summary (the diamonds by gift) and its top gift senders (by
// diamonds); its streamer lists the gifts it received (streams/monetization/gifts/stream), newest first.
// The owner's followers, following and gifters (LeaderBoardApi's loadUsers, the Me tab's counters) come from the same
// follows and stream gifts.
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

/** A live stream; status 0 active, 1 paused, 2 finished (as the app's stream mapper reads it). */
class StreamRecord(val id: Long, val streamerId: Long, val channelId: String, val createTs: Long) {
    var status: Int = 0
    var finishTs: Long? = null
    var welcomeMessage: String? = null
    val viewers = LinkedHashSet<Long>()
    val totalViewers = LinkedHashSet<Long>()
    val muted = LinkedHashSet<Long>()
    /** Kicked user id -> the report type the streamer gave. */
    val kicked = LinkedHashMap<Long, Int>()
    /** id, author id, body. */
    val comments = ArrayList<Triple<Long, Long, String>>()
    /** The comments its streamer deleted, as [comments] held them. */
    val deletedComments = ArrayList<Triple<Long, Long, String>>()
    /** Reports of the stream and of its comments. */
    val reports = ArrayList<StreamReportRecord>()
    /** Comments the server held back, their authors muted, until the streamer decides: id -> author id, body. */
    val heldComments = LinkedHashMap<Long, Pair<Long, String>>()
    var reactions: Int = 0
    /** Coins a viewer pays to join the streamer as a live-talk guest; null while live talk is off. */
    var liveTalkCost: Int? = null
    /** Live talk is on (its streamer turns it off and on again while the stream offers it: [liveTalkCost] set). */
    var liveTalkOn: Boolean = true
    /** Live-talk guests in the order they asked, each charged [liveTalkCost] coins. */
    val liveTalkQueue = LinkedHashSet<Long>()
    /** Guests wait for the streamer's answer (liveTalkConfig's acceptEnabled); the guests the streamer accepted and declined. */
    var liveTalkAccept: Boolean = false
    val liveTalkAccepted = LinkedHashSet<Long>()
    /** The guest talking with the streamer now (their video came), and the guests whose talk ended. */
    var liveTalker: Long? = null
    val liveTalksHeld = ArrayList<Long>()
    val liveTalkDeclined = LinkedHashSet<Long>()
    /** Looking for a versus opponent, and the stream it is paired with once found. */
    var versusSearching: Boolean = false
    var versusWith: Long? = null
    /** The streamers this stream's host invited to a versus. */
    val versusInvited = LinkedHashSet<Long>()
    /** The live challenges its host started: each a gift to be sent [LiveChallengeRecord.count] times. */
    val challenges = ArrayList<LiveChallengeRecord>()
    /** The contest the stream takes part in; its icon is shown on the stream. */
    var contestId: Long? = null
    /** The viewers the server offers a free gift on this stream. */
    val freeGiftFor = LinkedHashSet<Long>()
    /** The title of the server's gifts offered to the stream's viewers for once it ends; null while none are. */
    var giftsAfterStream: String? = null
}

/** A report of a stream ([commentId] null) or of one of its comments, with the comment's body as the reporter saw it, by [from]. */
class StreamReportRecord(val from: Long, val type: Int, val commentId: Long?, val body: String?)

/** A versus of two streams ([streamIds]) that started at [startTs], its rounds ending at [roundEnds] (seconds). */
class VersusRecord(val id: Long, val streamIds: List<Long>, val startTs: Long, val roundEnds: List<Long>) {
    var finished: Boolean = false
    /** The streams whose streamers accepted a rematch once it was finished, and whether one declined it. */
    val rematchAccepted = LinkedHashSet<Long>()
    var rematchDeclined: Boolean = false
}

/** The live challenges the server offers streamers: a placeholder row (title, gift id, count) each, and the counts a row may ask. */
class ChallengeConfigRecord(val placeholders: List<Triple<String, Int, Int>>, val counts: List<Int>)

class LiveChallengeRecord(val id: Long, val giftId: Int, val count: Long, val title: String)

/** A scheduled stream event; type 1 plain, 2 with a reminder users subscribe to, 3 a contest (by its id). */
class AfficheRecord(val id: Long, val type: Int, val title: String, val eventTs: Long) {
    var subTitle: String = ""
    var previewTitle: String = title
    var previewSubtitle: String = ""
    val subscribers = LinkedHashSet<Long>()
    val openedBy = LinkedHashSet<Long>()
}

/** A promo comment shown in streams, to streamers or to viewers, [time] seconds after the last one. */
class StreamPromoRecord(val id: Long, val forStreamer: Boolean, val body: String, val action: String?, val button: String?, val time: Long = 0)

/** An invitation a streamer sent to a user to watch their stream. */
class StreamInviteRecord(val streamId: Long, val fromUserId: Long, val toUserId: Long, val at: Long)

/** How long a stream boost lasts (seconds). */
const val STREAM_BOOST_SECONDS = 1800L

/** The feature of the products that are stream boosts (Product.feature; their uses are the boosts held). */
const val STREAM_BOOST_FEATURE = "streamBoost"

class StreamEndpoints(private val state: BackendState, private val socket: () -> SocketIoStandIn? = { null }) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "streams/contest", ::contest)
        routes.get(Service.APP, "streams/contest/leaderboard", ::leaderboard)
        routes.get(Service.APP, "streams/leaderboard/all", ::giftersLeaderboard)
        routes.get(Service.APP, "streams/leaderboard", ::periodLeaderboard)
        routes.get(Service.APP, "streams/contest/join", ::join)
        routes.get(Service.APP, "streams/contest/collect", ::collect)
        routes.post(Service.APP, "streams/follow", ::follow)
        routes.get(Service.APP, "user/lists", ::userLists)
        routes.post(Service.APP, "streams/accept", ::acceptRules)
        routes.post(Service.APP, "streams/finish/all", ::finishAll)
        routes.post(Service.APP, "streams", ::create)
        routes.post(Service.APP, "streams/message", ::welcome)
        routes.post(Service.APP, "streams/finish", ::finish)
        routes.get(Service.APP, "streams", ::byId)
        routes.get(Service.APP, "streams/trending", ::trending)
        routes.get(Service.APP, "stories/filter", ::liveFilters)
        routes.post(Service.APP, "stories/filter", ::saveLiveFilters)
        routes.post(Service.APP, "streams/join", ::joinStream)
        routes.post(Service.APP, "streams/leave", ::leave)
        routes.get(Service.APP, "streams/viewer/settings", ::viewerSettings)
        routes.post(Service.APP, "streams/v2/viewers", ::viewers)
        routes.post(Service.APP, "streams/comments", ::comment)
        routes.delete(Service.APP, "streams/comments", ::deleteComment)
        routes.post(Service.APP, "streams/comments/report", ::report)
        routes.post(Service.APP, "streams/report", ::report)
        routes.post(Service.APP, "streams/reactions", ::reactions)
        routes.post(Service.APP, "streams/mute", ::mute)
        routes.post(Service.APP, "streams/unmute", ::mute)
        routes.post(Service.APP, "streams/kick", ::kick)
        routes.post(Service.APP, "streams/moderation/comment", ::moderateComment)
        routes.post(Service.APP, "streams/monetization/gift", ::gift)
        routes.post(Service.APP, "streams/versus/gift", ::gift)
        routes.post(Service.APP, "streams/gift/like", ::likeGifter)
        routes.get(Service.APP, "streams/monetization/gifts/stream", ::receivedGifts)
        routes.post(Service.APP, "streams/livetalks/connect", ::liveTalkConnect)
        routes.post(Service.APP, "streams/livetalks/leave", ::liveTalkLeave)
        routes.post(Service.APP, "streams/livetalks/accept", ::liveTalkAnswer)
        routes.post(Service.APP, "streams/livetalks/decline", ::liveTalkAnswer)
        routes.post(Service.APP, "streams/livetalks/join", ::liveTalkerJoined)
        routes.post(Service.APP, "streams/livetalks/finish", ::liveTalkerFinished)
        routes.post(Service.APP, "streams/livetalks/start", ::liveTalkSwitch)
        routes.post(Service.APP, "streams/livetalks/like", ::likeTalker)
        routes.post(Service.APP, "streams/livetalks/next", ::skipTalker)
        routes.post(Service.APP, "streams/livetalks/stop", ::liveTalkSwitch)
        routes.post(Service.APP, "streams/versus/switcher", ::versusSwitcher)
        routes.get(Service.APP, "streams/versus/list", ::versusInvitees)
        routes.post(Service.APP, "streams/challenge", ::startChallenges)
        routes.post(Service.APP, "streams/challenge/stop", ::stopChallenges)
        routes.post(Service.APP, "streams/versus/invite", ::versusInvite)
        routes.post(Service.APP, "streams/versus/invite/accept", ::acceptVersusInvite)
        routes.get(Service.APP, "streams/versus/info", ::versusRoundInfo)
        routes.post(Service.APP, "streams/versus/finish", ::versusFinish)
        routes.post(Service.APP, "streams/versus/disqualification", ::versusDisqualification)
        routes.post(Service.APP, "streams/versus/rematch", ::versusRematch)
        routes.post(Service.APP, "streams/versus/decline", ::versusRematch)
        routes.get(Service.APP, "streams/affiche", ::affiches)
        routes.get(Service.APP, "streams/affiche/track", ::afficheOpened)
        routes.post(Service.APP, "streams/affiche/subscribe", ::afficheReminder)
        routes.post(Service.APP, "streams/affiche/unsubscribe", ::afficheReminder)
        routes.get(Service.APP, "streams/promo/message", ::promos)
        routes.post(Service.APP, "streams/invite/viewers", ::inviteViewers)
        routes.get(Service.APP, "streams/monetization/boost/status", ::boostStatus)
        routes.get(Service.APP, "streams/monetization/boosts", ::boostBundles)
        routes.post(Service.APP, "streams/monetization/boosts", ::enableBoost)
        routes.get(Service.APP, "streams/promo/diamonds", ::diamondsIntro)
    }

    /** The events not yet held, soonest first, with the asking user's reminder (AfficheResponse's items). */
    private fun affiches(call: Call): Any? {
        val user = state.requireUser(call)
        return mapOf("items" to state.affiches.filter { it.eventTs >= state.now() }.sortedBy { it.eventTs }.map {
            mapOf("id" to it.id, "type" to it.type, "title" to it.title, "subTitle" to it.subTitle,
                "imageUrl" to state.artUrl("affiche"), "eventName" to "affiche${it.id}", "eventTs" to it.eventTs,
                "previewImageUrl" to state.artUrl("affiche"), "previewSmile" to "",
                "previewTitle" to it.previewTitle, "previewSubtitle" to it.previewSubtitle,
                "checkbox" to if (it.type == 2) mapOf("title" to "Remind me", "selected" to (user.id in it.subscribers)) else null)
        })
    }

    private fun afficheOf(id: String?): AfficheRecord =
        state.affiches.firstOrNull { it.id == id?.toLongOrNull() } ?: throw ApiError(ApiError.NOT_ALLOWED, "No such event")

    private fun afficheOpened(call: Call): Any? {
        val user = state.requireUser(call)
        afficheOf(call.param("id")).openedBy.add(user.id)
        return mapOf("success" to true)
    }

    /** Turns the reminder of an event with one (type 2) on or off for the asking user. */
    private fun afficheReminder(call: Call): Any? {
        val user = state.requireUser(call)
        val affiche = afficheOf(call.param("affiche_id"))
        if (affiche.type != 2 || affiche.eventTs < state.now()) throw ApiError(ApiError.NOT_ALLOWED, "No reminder for this event")
        if (call.path.endsWith("unsubscribe")) affiche.subscribers.remove(user.id) else affiche.subscribers.add(user.id)
        return mapOf("success" to true)
    }

    /** The promo comments for streamers (streamer=1) or for viewers (StreamCommentPromoMessageResponse list). */
    private fun promos(call: Call): Any? {
        state.requireUser(call)
        val streamer = call.param("streamer") == "1"
        return state.streamPromos.filter { it.forStreamer == streamer }.map {
            mapOf("id" to it.id, "title" to "", "body" to it.body, "action" to it.action, "button" to it.button,
                "highlight" to false, "imageUrl" to null, "time" to it.time)
        }
    }

    /** The streamer's followers not watching their live stream yet, each invited once; answers how many were. */
    private fun inviteViewers(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = state.streams.values.lastOrNull { it.streamerId == user.id && it.status != 2 }
            ?: throw ApiError(ApiError.NOT_ALLOWED, "You are not live")
        val invited = state.streamInvites.filter { it.streamId == stream.id }.map { it.toUserId }.toSet()
        val followers = state.streamFollows.filter { (id, follows) -> user.id in follows && id !in stream.viewers && id !in invited }.keys
        followers.forEach { state.streamInvites.add(StreamInviteRecord(stream.id, user.id, it, state.now())) }
        return mapOf("success" to true, "count" to followers.size)
    }

    /** The streamer starts (status 1) or stops (0) looking for a versus opponent; two searching live streams are paired. */
    private fun versusSwitcher(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = ownStream(call, user)
        if (stream.status == 2) throw ApiError(ApiError.NOT_ALLOWED, "The stream is over")
        if (call.param("status") == "1") {
            val opponent = state.streams.values.firstOrNull { it !== stream && it.versusSearching && it.status != 2 }
            stream.versusSearching = opponent == null
            opponent?.let { it.versusSearching = false; it.versusWith = stream.id; stream.versusWith = it.id; startVersus(it, stream) }
        } else {
            stream.versusSearching = false
            stream.versusWith?.let { state.streams[it]?.versusWith = null }
            stream.versusWith = null
        }
        return mapOf("success" to true)
    }

    /** A versus of [first] and [second] starts now, with the server's rounds; each streamer is sent it, the other stream as the opponent (action 22). */
    private fun startVersus(first: StreamRecord, second: StreamRecord) {
        val start = state.now()
        val versus = VersusRecord(state.nextVersusId++, listOf(first.id, second.id), start, (1..state.versusRounds).map { start + it * state.versusRoundSeconds })
        state.versuses[versus.id] = versus
        for ((own, opponent) in listOf(first to second, second to first)) {
            val streamer = state.users.getValue(own.streamerId)
            socket()?.push(streamer.id, mapOf("type" to "streams", "action" to 22, "streamId" to own.id, "battle" to battleJson(versus, own, opponent, streamer)))
        }
    }

    /** [versus] as [viewer] sees it in [own] stream: [opponent] the other side, with the server's time. */
    private fun battleJson(versus: VersusRecord, own: StreamRecord, opponent: StreamRecord, viewer: UserRecord) = mapOf(
        "user" to streamUser(state.users.getValue(opponent.streamerId), viewer), "streamOwner" to streamUser(state.users.getValue(own.streamerId), viewer),
        "streamId" to opponent.id, "channel" to opponent.channelId, "versusId" to versus.id, "currentTs" to state.now(),
        "rounds" to versus.roundEnds.map { mapOf("ts" to it, "duration" to state.versusRoundSeconds) },
        "giftId" to (state.giftCategories.flatMap { it.gifts }.firstOrNull()?.id ?: 0))

    /** The latest versus [stream] is in. */
    private fun versusOf(stream: StreamRecord): VersusRecord =
        state.versuses.values.lastOrNull { stream.id in it.streamIds } ?: throw ApiError(ApiError.NOT_ALLOWED, "Not in a versus")

    private fun versusStreamers(versus: VersusRecord) = versus.streamIds.map { state.streams.getValue(it).streamerId }

    /** The diamonds (gift coins) [streamers] got in [versus]'s streams from [start] until [end]. */
    private fun versusDiamonds(versus: VersusRecord, streamers: List<Long>, start: Long, end: Long) =
        streamGifts().filter { it.to in streamers && it.streamId in versus.streamIds && it.at >= start && it.at < end }.sumOf { it.coins }

    /** The key with the highest value, or null when another has it too. */
    private fun <K> soleBest(scores: Map<K, Int>): K? =
        scores.entries.maxByOrNull { it.value }?.takeIf { best -> scores.values.count { it == best.value } == 1 }?.key

    /** Each round's winner (the streamer whose stream got more diamonds in it; null on a tie), up to the round that ends the versus. */
    private fun roundWinners(versus: VersusRecord): List<Long?> {
        val winners = ArrayList<Long?>()
        for ((index, end) in versus.roundEnds.withIndex()) {
            val start = versus.roundEnds.getOrNull(index - 1) ?: versus.startTs
            winners.add(soleBest(versusStreamers(versus).associateWith { versusDiamonds(versus, listOf(it), start, end) }))
            if (winners.groupingBy { it }.eachCount().any { (id, wins) -> id != null && wins > versus.roundEnds.size / 2 }) break
        }
        return winners
    }

    /** A round of the versus of the stream [id]: its end, its winner, and whether the versus ends with it. */
    private fun versusRoundInfo(call: Call): Any? {
        state.requireUser(call)
        val stream = call.param("id")?.toLongOrNull()?.let { state.streams[it] } ?: throw ApiError(ApiError.NOT_ALLOWED, "No such stream")
        val versus = versusOf(stream)
        val round = call.param("round")?.toIntOrNull()?.takeIf { it in 1..versus.roundEnds.size } ?: throw ApiError.field("round", "No such round")
        val winners = roundWinners(versus)
        return mapOf("ts" to versus.roundEnds[round - 1], "duration" to state.versusRoundSeconds,
            "winner" to winners.getOrNull(round - 1), "isLastRound" to (round >= winners.size))
    }

    /** A streamer finishes their versus once its last round is over; answers its winner (0 on a tie) and the diamonds its streams got in it. */
    private fun versusFinish(call: Call): Any? {
        val user = state.requireUser(call)
        val versus = versusOf(ownStream(call, user))
        val winners = roundWinners(versus)
        val end = versus.roundEnds[winners.size - 1]
        if (state.now() < end) throw ApiError(ApiError.NOT_ALLOWED, "The versus is not over")
        versus.finished = true
        val best = soleBest(winners.filterNotNull().groupingBy { it }.eachCount()) ?: 0L
        return mapOf("result" to mapOf("winner" to best, "diamonds" to versusDiamonds(versus, versusStreamers(versus), versus.startTs, end)))
    }

    /**
     * A streamer whose versus opponent left it before its end: the opponent is disqualified, the versus is over (no rematch) and their
     * pairing ends; answers the streamer as its winner with the diamonds its streams got until now.
     */
    private fun versusDisqualification(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = ownStream(call, user)
        val versus = versusOf(stream)
        if (stream.versusWith == null || versus.finished || versus.rematchDeclined) throw ApiError(ApiError.NOT_ALLOWED, "Not in a versus")
        versus.finished = true
        versus.rematchDeclined = true
        versus.streamIds.forEach { state.streams[it]?.versusWith = null }
        return mapOf("result" to mapOf("winner" to user.id, "diamonds" to versusDiamonds(versus, versusStreamers(versus), versus.startTs, state.now() + 1)))
    }

    /**
     * A streamer of a finished versus (versus_id) accepts a rematch (streams/versus/rematch): once both have, a new versus of the two
     * streams starts; or declines it (streams/versus/decline), which ends their pairing and is sent to both streams (action 42).
     */
    private fun versusRematch(call: Call): Any? {
        val user = state.requireUser(call)
        val versus = state.versuses[call.param("versus_id")?.toLongOrNull()] ?: throw ApiError(ApiError.NOT_ALLOWED, "No such versus")
        val streams = versus.streamIds.map { state.streams.getValue(it) }
        val mine = streams.firstOrNull { it.streamerId == user.id } ?: throw ApiError(ApiError.NOT_ALLOWED, "Not your versus")
        if (!versus.finished || versus.rematchDeclined) throw ApiError(ApiError.NOT_ALLOWED, "No rematch to answer")
        if (call.path.endsWith("decline")) {
            versus.rematchDeclined = true
            streams.forEach {
                it.versusWith = null
                (listOf(it.streamerId) + it.viewers).forEach { to -> socket()?.push(to, mapOf("type" to "streams", "action" to 42, "streamId" to it.id)) }
            }
        } else if (versus.rematchAccepted.add(mine.id) && versus.rematchAccepted.size == 2) {
            if (streams.any { it.status != 0 }) throw ApiError(ApiError.NOT_ALLOWED, "Not live")
            startVersus(streams[0], streams[1])
        }
        return mapOf("success" to true)
    }

    /** The streamers a live host can invite to a versus: those of the other live streams not in one, with the diamonds (gift coins) their streams got. */
    private fun versusInvitees(call: Call): Any? {
        val user = state.requireUser(call)
        val mine = liveStreamOf(user)
        return mapOf("list" to state.streams.values.filter { it !== mine && it.status == 0 && it.versusWith == null }.map { stream ->
            mapOf("user" to streamUser(state.users.getValue(stream.streamerId), user),
                "diamonds" to state.sentGifts.filter { it.streamId == stream.id }.sumOf { it.coins })
        })
    }

    /** The host invites the named streamers (user_ids[]), each live and not in a versus, to a versus with their stream. */
    private fun versusInvite(call: Call): Any? {
        val user = state.requireUser(call)
        val mine = liveStreamOf(user)
        val ids = (call.form["user_ids[]"] ?: emptyList()).mapNotNull { it.toLongOrNull() }
        if (ids.isEmpty()) throw ApiError.field("user_ids", "No one to invite")
        ids.forEach { id ->
            state.streams.values.firstOrNull { it.streamerId == id && it.status == 0 && it.versusWith == null }
                ?: throw ApiError(ApiError.NOT_ALLOWED, "Not live")
        }
        mine.versusInvited.addAll(ids)
        ids.forEach { id -> socket()?.push(id, mapOf("type" to "streams", "action" to 32, "user" to streamUser(user, state.users.getValue(id)))) }
        return mapOf("success" to true)
    }

    /** A live host accepts the versus invite of the streamer [user_id], who invited them and is live and not in a versus: their streams' versus starts. */
    private fun acceptVersusInvite(call: Call): Any? {
        val user = state.requireUser(call)
        val mine = liveStreamOf(user)
        val inviter = call.required("user_id", "No inviter").toLongOrNull()?.let { state.users[it] } ?: throw ApiError(ApiError.NOT_ALLOWED, "No such user")
        val theirs = liveStream(state, inviter)?.takeIf { user.id in it.versusInvited } ?: throw ApiError(ApiError.NOT_ALLOWED, "No invite to accept")
        if (mine.versusWith != null || theirs.versusWith != null || mine.status != 0 || theirs.status != 0) throw ApiError(ApiError.NOT_ALLOWED, "Not free for a versus")
        theirs.versusInvited.remove(user.id)
        mine.versusSearching = false; theirs.versusSearching = false
        mine.versusWith = theirs.id; theirs.versusWith = mine.id
        startVersus(theirs, mine)
        return mapOf("success" to true)
    }

    /** The host starts live challenges (JSON: stream_id, data of gift_id, total_count, title) with the offered gifts and counts; answers them. */
    private fun startChallenges(call: Call): Any? {
        val user = state.requireUser(call)
        val config = state.streamChallenges ?: throw ApiError(ApiError.NOT_ALLOWED, "Challenges are off")
        val body = call.json?.asJsonObject ?: throw ApiError.field("data", "No challenges")
        val stream = state.streams[body.get("stream_id")?.asLong]?.takeIf { it.streamerId == user.id && it.status != 2 }
            ?: throw ApiError(ApiError.NOT_ALLOWED, "Not your live stream")
        if (stream.challenges.isNotEmpty()) throw ApiError(ApiError.NOT_ALLOWED, "A challenge is on")
        val gifts = state.giftCategories.flatMap { it.gifts }.map { it.id }.toSet()
        val rows = body.getAsJsonArray("data")?.map { it.asJsonObject } ?: emptyList()
        if (rows.isEmpty()) throw ApiError.field("data", "No challenges")
        val started = rows.mapIndexed { index, row ->
            val giftId = row.get("gift_id").asInt
            val count = row.get("total_count").asLong
            val title = row.get("title")?.asString?.trim().orEmpty()
            if (giftId !in gifts) throw ApiError.field("gift_id", "No such gift")
            if (count.toInt() !in config.counts) throw ApiError.field("total_count", "Not an offered count")
            if (title.isEmpty()) throw ApiError.field("title", "No task")
            LiveChallengeRecord(index + 1L, giftId, count, title)
        }
        stream.challenges.addAll(started)
        return mapOf("data" to started.map { challengeJson(it) })
    }

    /** The host stops the live challenges of their live stream; its streamer and viewers are told (action 38). */
    private fun stopChallenges(call: Call): Any? {
        val stream = ownStream(call, state.requireUser(call))
        if (stream.challenges.isEmpty()) throw ApiError(ApiError.NOT_ALLOWED, "No challenge is on")
        stream.challenges.clear()
        (stream.viewers + stream.streamerId).forEach { socket()?.push(it, mapOf("type" to "streams", "action" to 38, "streamId" to stream.id)) }
        return mapOf("success" to true)
    }

    private fun challengeJson(challenge: LiveChallengeRecord) = mapOf("id" to challenge.id, "giftId" to challenge.giftId,
        "title" to challenge.title, "totalCount" to challenge.count, "currentCount" to 0, "giftPreviewUrl" to state.artUrl("gift"))

    private fun liveStreamOf(user: UserRecord): StreamRecord =
        liveStream(state, user) ?: throw ApiError(ApiError.NOT_ALLOWED, "You are not live")

    /** A viewer asks to join the streamer as a live-talk guest, paying the stream's live-talk cost; answers the queue. */
    private fun liveTalkConnect(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = streamOf(call)
        val cost = stream.liveTalkCost?.takeIf { stream.liveTalkOn } ?: throw ApiError(ApiError.NOT_ALLOWED, "Live talk is off")
        if (user.id !in stream.viewers) throw ApiError(ApiError.NOT_ALLOWED, "Join the stream first")
        if (user.id !in stream.liveTalkQueue) {
            val balance = state.coins[user.id] ?: 0
            if (balance < cost) throw ApiError(ApiError.NOT_ALLOWED, "Not enough coins")
            state.coins[user.id] = balance - cost
            stream.liveTalkQueue.add(user.id)
        }
        return mapOf("items" to liveTalkQueue(stream, user))
    }

    /** A live-talk guest leaves the queue (their talk over if they were talking); its streamer is told (action 16); answers the queue. */
    private fun liveTalkLeave(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = streamOf(call)
        if (!stream.liveTalkQueue.remove(user.id)) throw ApiError(ApiError.NOT_ALLOWED, "Not in the live-talk queue")
        if (stream.liveTalker == user.id) { stream.liveTalker = null; stream.liveTalksHeld.add(user.id) }
        pushLiveTalk(stream, stream.streamerId)
        return mapOf("items" to liveTalkQueue(stream, user))
    }

    /** Tells [to] of [stream]'s live talk (action 16): on or off, and its queue as [to] sees it. */
    private fun pushLiveTalk(stream: StreamRecord, to: Long) =
        socket()?.push(to, mapOf("type" to "streams", "action" to 16, "streamId" to stream.id, "enabled" to stream.liveTalkOn,
            "liveTalkList" to liveTalkQueue(stream, state.users.getValue(to))))

    /** [stream]'s live-talk queue (LiveTalkQueueResponse's items: its talker joined, status 2, the others requested, 3) as [viewer] sees it. */
    private fun liveTalkQueue(stream: StreamRecord, viewer: UserRecord) = stream.liveTalkQueue.mapIndexed { index, id ->
        mapOf("id" to index + 1L, "user" to streamUser(state.users.getValue(id), viewer), "createTs" to state.now(), "status" to if (id == stream.liveTalker) "2" else "3")
    }

    /** The streamer tells that a live-talk guest (user_id) joined: one they accepted, or in the queue, becomes the stream's talker. */
    private fun liveTalkerJoined(call: Call): Any? {
        val stream = ownStream(call, state.requireUser(call))
        val guest = call.required("user_id", "No guest").toLongOrNull()
            ?.takeIf { it in stream.liveTalkAccepted || it in stream.liveTalkQueue } ?: throw ApiError(ApiError.NOT_ALLOWED, "Not a live-talk guest")
        if (stream.status == 2 || !stream.liveTalkOn) throw ApiError(ApiError.NOT_ALLOWED, "Live talk is off")
        stream.liveTalker = guest
        return mapOf("success" to true)
    }

    /** The streamer tells that the talking guest (user_id) left: their talk is over and they leave the queue. */
    private fun liveTalkerFinished(call: Call): Any? {
        val stream = ownStream(call, state.requireUser(call))
        val guest = call.required("user_id", "No guest").toLongOrNull()?.takeIf { it == stream.liveTalker } ?: throw ApiError(ApiError.NOT_ALLOWED, "Not talking")
        stream.liveTalker = null
        stream.liveTalkQueue.remove(guest)
        stream.liveTalkAccepted.remove(guest)
        stream.liveTalksHeld.add(guest)
        return mapOf("success" to true)
    }

    /** The streamer likes (as sympathy/like does) the guest (user_id) talking with them now. */
    private fun likeTalker(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = ownStream(call, user)
        val guest = call.required("user_id", "No guest").toLongOrNull()?.takeIf { it == stream.liveTalker } ?: throw ApiError(ApiError.NOT_ALLOWED, "Not talking")
        if (!state.liked(user.id, guest)) state.likes.add(Like(user.id, guest, state.now()))
        return mapOf("success" to true, "mutual" to state.liked(guest, user.id))
    }

    /** The streamer skips the talking guest (user_id): their talk is over, they leave the queue, and the viewers are told (action 16). */
    private fun skipTalker(call: Call): Any? {
        val stream = ownStream(call, state.requireUser(call))
        liveTalkerFinished(call)
        stream.viewers.forEach { pushLiveTalk(stream, it) }
        return mapOf("success" to true)
    }

    /**
     * The streamer turns live talk on (streams/livetalks/start, answering the stream's id) or off (stop) in their live stream, which
     * offers it (a live-talk cost); its viewers are told (action 16) with the queue.
     */
    private fun liveTalkSwitch(call: Call): Any? {
        val stream = ownStream(call, state.requireUser(call))
        if (stream.status == 2) throw ApiError(ApiError.NOT_ALLOWED, "The stream is over")
        if (stream.liveTalkCost == null) throw ApiError(ApiError.NOT_ALLOWED, "Live talk is not offered")
        stream.liveTalkOn = call.path.endsWith("start")
        stream.viewers.forEach { pushLiveTalk(stream, it) }
        return mapOf("id" to stream.id)
    }

    /** The streamer accepts (streams/livetalks/accept) or declines (streams/livetalks/decline) a live-talk guest (user_id); the app does not read the queue answered. */
    private fun liveTalkAnswer(call: Call): Any? {
        val stream = ownStream(call, state.requireUser(call))
        val guest = call.required("user_id", "No guest").toLong()
        (if (call.path.endsWith("accept")) stream.liveTalkAccepted else stream.liveTalkDeclined).add(guest)
        return mapOf("items" to emptyList<Any>())
    }

    /**
     * A gift to the streamer of a live stream, paid with the sender's coins (GiftsEndpoints' gifts and coins); during a versus
     * (streams/versus/gift, with the viewer's round) it counts for the stream's side, as all gifts in its rounds do.
     */
    private fun gift(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = streamOf(call)
        if (stream.status == 2) throw ApiError(ApiError.NOT_ALLOWED, "The stream is over")
        val round = if (call.path.startsWith("streams/versus")) call.required("round", "No round").toIntOrNull()
            ?: throw ApiError.field("round", "No such round") else null
        if (round != null && (stream.versusWith == null || versusOf(stream).let { it.finished || it.rematchDeclined }))
            throw ApiError(ApiError.NOT_ALLOWED, "Not in a versus")
        val giftId = call.required("gift_id", "No gift").toIntOrNull()
        val gift = state.giftCategories.flatMap { it.gifts }.firstOrNull { it.id == giftId } ?: throw ApiError.field("gift_id", "No such gift")
        val balance = state.coins[user.id] ?: 0
        if (balance < gift.price) throw ApiError(ApiError.NOT_ALLOWED, "Not enough coins")
        state.coins[user.id] = balance - gift.price
        state.sentGifts.add(SentGiftRecord(user.id, stream.streamerId, gift, 1, round?.let { "versus round $it" } ?: call.param("reason") ?: "", state.now(), stream.id))
        // Its streamer is told (action 11); a sender they match with (both liked) comes as sympathy 3.
        val streamer = state.users.getValue(stream.streamerId)
        socket()?.push(streamer.id, mapOf("type" to "streams", "action" to 11, "streamId" to stream.id, "gift" to giftJson(gift),
            "user" to streamUser(user, streamer), "eventTs" to state.now() * 1000,
            "sympathyType" to if (state.liked(user.id, streamer.id) && state.liked(streamer.id, user.id)) 3 else null))
        return mapOf("balance" to balance - gift.price)
    }

    /** The live host likes (as sympathy/like does) a user (user_id) who sent them a gift in their stream. */
    private fun likeGifter(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = liveStreamOf(user)
        val gifter = call.required("user_id", "No user").toLongOrNull()
            ?.takeIf { id -> streamGifts().any { it.streamId == stream.id && it.from == id } } ?: throw ApiError(ApiError.NOT_ALLOWED, "No gift from this user")
        if (!state.liked(user.id, gifter)) state.likes.add(Like(user.id, gifter, state.now()))
        return mapOf("success" to true, "mutual" to state.liked(gifter, user.id))
    }

    /** The gifts a stream's streamer received in it, newest first (GiftsListHolderResponse). */
    private fun receivedGifts(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = ownStream(call, user)
        return mapOf("gifts" to streamGifts().filter { it.streamId == stream.id }.sortedByDescending { it.at }.map {
            mapOf("streamId" to stream.id, "user" to streamUser(state.users.getValue(it.from), user), "event_ts" to it.at * 1000,
                "gift" to giftJson(it.gift))
        })
    }

    private fun streamOf(call: Call): StreamRecord =
        call.param("stream_id")?.toLongOrNull()?.let { state.streams[it] } ?: throw ApiError(ApiError.NOT_ALLOWED, "No such stream")

    /** A stream in the app's StreamResponse shape, as [viewer] sees it. */
    private fun streamJson(stream: StreamRecord, viewer: UserRecord): Map<String, Any?> {
        val streamer = state.users.getValue(stream.streamerId)
        return mapOf(
            "id" to stream.id,
            "channelId" to stream.channelId,
            "status" to stream.status,
            "image" to streamUser(streamer, viewer)["avatar"],
            "user" to streamUser(streamer, viewer),
            "statistic" to mapOf("activeViewsCount" to stream.viewers.size, "viewsCount" to stream.totalViewers.size,
                "reactionsCount" to stream.reactions, "giftsCount" to 0, "streamerLtDiamondsCount" to 0, "topGiftSenders" to topGiftSenders(stream).map { streamUser(state.users.getValue(it), viewer) },
                "diamonds" to diamondsOf(stream)),
            "createTs" to stream.createTs,
            "finishTs" to stream.finishTs,
            "isRisingStar" to false,
            "isSuperStar" to false,
            "liveTalkEnabled" to (stream.liveTalkCost != null && stream.liveTalkOn),
            "liveTalkConfig" to stream.liveTalkCost?.let { mapOf("enabled" to stream.liveTalkOn, "showJoinButton" to true, "cost" to it, "freeJoins" to 0, "freeJoinsPerDay" to 3, "acceptEnabled" to stream.liveTalkAccept) },
            "contestConfig" to stream.contestId?.let { mapOf("id" to it, "showContestIntro" to false, "icon" to "", "showIcon" to true) },
            "versusConfig" to stream.versusWith?.let { opponent -> state.versuses.values.lastOrNull { stream.id in it.streamIds && !it.rematchDeclined }
                ?.let { battleJson(it, stream, state.streams.getValue(opponent), viewer) } },
            "challengeConfig" to mapOf("canUseChallenge" to (state.streamChallenges != null), "challenges" to stream.challenges.map { challengeJson(it) }),
        )
    }

    /** The stream [user] runs; only its streamer may change it. */
    private fun ownStream(call: Call, user: UserRecord): StreamRecord =
        streamOf(call).also { if (it.streamerId != user.id) throw ApiError(ApiError.NOT_ALLOWED, "Not your stream") }

    private fun acceptRules(call: Call): Any? {
        state.requireUser(call).acceptedStreamRules = true
        return mapOf("success" to true)
    }

    private fun finishAll(call: Call): Any? {
        val user = state.requireUser(call)
        state.streams.values.filter { it.streamerId == user.id && it.status != 2 }.forEach { it.status = 2; it.finishTs = state.now() }
        return mapOf("success" to true)
    }

    private fun create(call: Call): Any? {
        val user = state.requireUser(call)
        if (!user.acceptedStreamRules) throw ApiError(ApiError.NOT_ALLOWED, "Accept the stream rules first")
        val channel = call.required("channel_id", "No channel")
        val stream = StreamRecord(state.nextStreamId++, user.id, channel, state.now())
            .apply { liveTalkCost = state.goLiveTalkCost; liveTalkAccept = liveTalkCost != null }
        state.streams[stream.id] = stream
        return streamJson(stream, user)
    }

    private fun welcome(call: Call): Any? {
        val user = state.requireUser(call)
        ownStream(call, user).welcomeMessage = call.required("message", "No message")
        return mapOf("success" to true)
    }

    private fun finish(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = ownStream(call, user)
        if (stream.status != 2) {
            stream.viewers.forEach { socket()?.push(it, mapOf("type" to "streams", "action" to 8, "streamId" to stream.id)) }
            stream.status = 2; stream.finishTs = state.now(); stream.viewers.clear()
        }
        return streamJson(stream, user)
    }

    private fun byId(call: Call): Any? {
        val user = state.requireUser(call)
        val id = call.param("id")?.toLongOrNull()
            ?: return state.streams.values.filter { it.status != 2 && state.users[it.streamerId]?.gender in liveFilterOf(user).first }.map { streamJson(it, user) }
        return streamJson(state.streams[id] ?: throw ApiError(ApiError.NOT_ALLOWED, "No such stream"), user)
    }

    /** GET streams/trending?limit=&offset= (TrendingStreamsResponse): the live streams, the most watched first. */
    private fun trending(call: Call): Any? {
        val user = state.requireUser(call)
        val live = state.streams.values.filter { it.status != 2 }.sortedByDescending { it.viewers.size }
        return mapOf("items" to live.drop(call.param("offset")?.toIntOrNull() ?: 0).take(call.param("limit")?.toIntOrNull() ?: live.size).map { streamJson(it, user) })
    }

    /** The genders and the place ([GEO_CHOICES]) [user] lists streams of: as saved, at first every gender from all countries. */
    private fun liveFilterOf(user: UserRecord): Pair<Set<Int>, Int> =
        state.liveFilters[user.id] ?: (STREAMER_GENDERS.keys + 0) to GEO_CHOICES.keys.last()

    /** GET stories/filter (StoryFilters): the server's choices, each marked as [user] chose. */
    private fun liveFilters(call: Call): Any? {
        val (genders, geo) = liveFilterOf(state.requireUser(call))
        return mapOf(
            "filter" to STREAMER_GENDERS.map { (id, name) -> mapOf("id" to id, "name" to name, "selected" to (id in genders)) },
            "geoFilter" to GEO_CHOICES.map { (id, name) -> mapOf("id" to id, "name" to name, "selected" to (id == geo)) })
    }

    /** POST stories/filter (filter[]: genders, geoFilter[]: the place): at least one gender of those offered, one place. */
    private fun saveLiveFilters(call: Call): Any? {
        val user = state.requireUser(call)
        val genders = call.form["filter[]"].orEmpty().mapNotNull { it.toIntOrNull() }.filter { it in STREAMER_GENDERS }.toSet()
        val geo = call.form["geoFilter[]"].orEmpty().mapNotNull { it.toIntOrNull() }.singleOrNull { it in GEO_CHOICES }
        if (genders.isEmpty()) throw ApiError.field("filter", "Choose whom to see")
        if (geo == null) throw ApiError.field("geoFilter", "Choose where from")
        // Streamers who gave no gender are listed only while every gender is chosen.
        state.liveFilters[user.id] = (if (genders == STREAMER_GENDERS.keys) genders + 0 else genders) to geo
        return mapOf("success" to true)
    }

    private fun joinStream(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = streamOf(call)
        if (user.id in stream.kicked) throw ApiError(499, "You were removed from this stream")
        if (stream.status != 2 && user.id != stream.streamerId) {
            stream.viewers.add(user.id); stream.totalViewers.add(user.id)
            (stream.viewers + stream.streamerId - user.id).forEach { to ->
                socket()?.push(to, mapOf("type" to "streams", "action" to 1, "streamId" to stream.id,
                    "user" to streamUser(user, state.users.getValue(to)), "viewersCount" to stream.viewers.size))
            }
        }
        return streamJson(stream, user)
    }

    private fun leave(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = streamOf(call)
        if (stream.viewers.remove(user.id)) pushViewersCount(stream)
        return mapOf("success" to true)
    }

    /** The stream's streamer and viewers are told its viewer count after one leaves or is kicked out (action 13). */
    private fun pushViewersCount(stream: StreamRecord) = (stream.viewers + stream.streamerId).forEach { to ->
        socket()?.push(to, mapOf("type" to "streams", "action" to 13, "streamId" to stream.id, "viewersCount" to stream.viewers.size))
    }

    private fun viewerSettings(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = streamOf(call)
        return mapOf("config" to mapOf("canSendFreeGift" to (user.id in stream.freeGiftFor), "isBlocked" to (user.id in stream.muted),
            "giftsAfterStream" to stream.giftsAfterStream?.let { title -> mapOf("title" to title, "gifts" to state.giftCategories.flatMap { it.gifts }.map(::giftJson)) }))
    }

    private fun viewers(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = streamOf(call)
        return mapOf(
            "items" to (if (call.param("active") == "false") stream.totalViewers else stream.viewers).mapNotNull { state.users[it]?.let { v -> streamUser(v, user) } },
            "streamerStats" to mapOf("followers" to state.streamFollows.values.count { stream.streamerId in it },
                "diamonds" to 0, "viewers" to stream.totalViewers.size,
                "followed" to if (user.id == stream.streamerId) null else state.streamFollows[user.id]?.contains(stream.streamerId) == true),
            "topGiftSenders" to topGiftSenders(stream).map { streamUser(state.users.getValue(it), user) },
        )
    }

    private fun comment(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = streamOf(call)
        if (stream.status == 2) throw ApiError(ApiError.NOT_ALLOWED, "The stream is over")
        if (user.id != stream.streamerId && user.id !in stream.viewers) throw ApiError(ApiError.NOT_ALLOWED, "Join the stream first")
        if (user.id in stream.muted) throw ApiError(ApiError.NOT_ALLOWED, "You are muted")
        val body = call.required("body", "Empty comment")
        val id = ((stream.comments + stream.deletedComments).maxOfOrNull { it.first } ?: 0L) + 1
        stream.comments.add(Triple(id, user.id, body))
        (stream.viewers + stream.streamerId - user.id).forEach { to -> pushComment(stream, 6, Triple(id, user.id, body), to) }
        return commentJson(Triple(id, user.id, body), user)
    }

    /** A comment (id, author id, body) in the app's CommentResponse shape, as [viewer] sees it. */
    private fun commentJson(comment: Triple<Long, Long, String>, viewer: UserRecord) = mapOf("id" to comment.first, "body" to comment.third,
        "user" to streamUser(state.users.getValue(comment.second), viewer), "createTs" to state.now())

    /** Tells [to] of a [comment] of [stream]: action 6 a new one, 7 a deleted one. */
    private fun pushComment(stream: StreamRecord, action: Int, comment: Triple<Long, Long, String>, to: Long) =
        socket()?.push(to, mapOf("type" to "streams", "action" to action, "streamId" to stream.id, "comment" to commentJson(comment, state.users.getValue(to))))

    /** The streamer deletes a comment of their stream (JSON: stream_id, comment_id); the stream's streamer and viewers are told (action 7), which takes it out of their comments. */
    private fun deleteComment(call: Call): Any? {
        val user = state.requireUser(call)
        val body = call.json?.asJsonObject ?: throw ApiError.field("comment_id", "No comment")
        val stream = state.streams[body.get("stream_id")?.asLong]?.takeIf { it.streamerId == user.id } ?: throw ApiError(ApiError.NOT_ALLOWED, "Not your stream")
        val comment = stream.comments.firstOrNull { it.first == body.get("comment_id")?.asLong } ?: throw ApiError(ApiError.NOT_ALLOWED, "No such comment")
        stream.comments.remove(comment)
        stream.deletedComments.add(comment)
        (stream.viewers + stream.streamerId).forEach { pushComment(stream, 7, comment, it) }
        return mapOf("success" to true)
    }

    /** A user reports a stream (streams/report) or one of its comments (streams/comments/report: comment_id and the body they saw) with a report type; kept for moderation. */
    private fun report(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = streamOf(call)
        val type = call.required("report_type", "No reason").toIntOrNull() ?: throw ApiError.field("report_type", "Unknown reason")
        val comment = if (call.path.startsWith("streams/comments")) call.required("comment_id", "No comment").toLongOrNull()
            ?.takeIf { id -> (stream.comments + stream.deletedComments).any { it.first == id } } ?: throw ApiError(ApiError.NOT_ALLOWED, "No such comment") else null
        stream.reports.add(StreamReportRecord(user.id, type, comment, call.param("body")))
        return mapOf("success" to true)
    }

    /**
     * A viewer's reactions to a live stream (JSON: stream_id, value: each reaction type with its count), counted on the stream; its
     * streamer and other viewers are told (action 9) with the stream's count.
     */
    private fun reactions(call: Call): Any? {
        val user = state.requireUser(call)
        val body = call.json?.asJsonObject ?: throw ApiError.field("value", "No reactions")
        val stream = state.streams[body.get("stream_id")?.asLong] ?: throw ApiError(ApiError.NOT_ALLOWED, "No such stream")
        if (stream.status == 2) throw ApiError(ApiError.NOT_ALLOWED, "The stream is over")
        if (user.id !in stream.viewers) throw ApiError(ApiError.NOT_ALLOWED, "Join the stream first")
        val sent = body.getAsJsonArray("value")?.map { it.asJsonObject }?.map { it.get("type").asInt to it.get("count").asInt }.orEmpty()
        if (sent.isEmpty() || sent.any { it.second <= 0 }) throw ApiError.field("value", "No reactions")
        stream.reactions += sent.sumOf { it.second }
        (stream.viewers + stream.streamerId - user.id).forEach { to ->
            socket()?.push(to, mapOf("type" to "streams", "action" to 9, "streamId" to stream.id, "userId" to user.id,
                "reactions" to mapOf("reactions" to sent.map { (type, count) -> mapOf("type" to type, "count" to count) }, "overallCount" to stream.reactions)))
        }
        return mapOf("success" to true)
    }

    private fun mute(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = ownStream(call, user)
        val target = call.param("user_id")?.toLongOrNull()?.takeIf { it in state.users } ?: throw ApiError(ApiError.NOT_ALLOWED, "No such user")
        if (call.path.endsWith("unmute")) stream.muted.remove(target) else stream.muted.add(target)
        return mapOf("success" to true)
    }

    private fun kick(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = ownStream(call, user)
        val target = call.param("user_id")?.toLongOrNull()?.takeIf { it in stream.viewers } ?: throw ApiError(ApiError.NOT_ALLOWED, "Not watching")
        stream.viewers.remove(target)
        stream.kicked[target] = call.param("report_type")?.toIntOrNull() ?: 0
        pushViewersCount(stream)
        return mapOf("success" to true)
    }

    /** The streamer decides on a comment held back in their live stream (comment_id): status 0 unmutes its author, who is told; 1 keeps them muted. */
    private fun moderateComment(call: Call): Any? {
        val user = state.requireUser(call)
        val stream = liveStreamOf(user)
        val status = call.required("status", "No decision").takeIf { it == "0" || it == "1" } ?: throw ApiError.field("status", "Unknown decision")
        val (author, _) = stream.heldComments.remove(call.param("comment_id")?.toLongOrNull()) ?: throw ApiError(ApiError.NOT_ALLOWED, "No such comment")
        if (status == "0") {
            stream.muted.remove(author)
            socket()?.push(author, mapOf("type" to "streams", "action" to 31, "streamId" to stream.id))
        }
        return mapOf("status" to true)
    }

    private fun contestOf(call: Call): StreamContestRecord {
        val id = call.param("contest_id")?.toLongOrNull()
        return state.streamContests[id] ?: throw ApiError(ApiError.NOT_ALLOWED, "No such contest")
    }

    /** A user in the app's StreamUserResponse shape, as [viewer] sees them. */
    private fun streamUser(user: UserRecord, viewer: UserRecord): Map<String, Any?> = mapOf(
        "id" to user.id,
        "name" to user.name,
        "avatar" to (user.photos.firstOrNull() ?: mapOf("urlS" to state.artUrl("avatar"))),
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

    /** Gifts sent in a stream of their streamer while it was live (not in a chat). */
    private fun streamGifts() = streamGifts(state)

    private fun giftJson(gift: GiftRecord) = mapOf("id" to gift.id, "price" to gift.price, "name" to gift.name, "image" to state.artUrl("gift"))

    /** The owner's profile lists (LeaderBoardApi's loadUsers): listId 1 followers, 2 following, 3 gifters; a page goes on after the user [userId]. */
    private fun userLists(call: Call): Any? {
        val user = state.requireUser(call)
        val ids = profileLists(state, user).getOrNull((call.param("listId")?.toIntOrNull() ?: 0) - 1)
            ?: throw ApiError.field("listId", "Unknown list")
        val from = call.param("userId")?.toLongOrNull()?.let { id -> ids.indexOf(id).let { if (it < 0) ids.size else it + 1 } } ?: 0
        return mapOf("users" to ids.drop(from).mapNotNull { state.users[it] }.map { mapOf("user" to streamUser(it, user)) })
    }

    /**
     * Users by the coins of [gifts] keyed by [by], most first (ties by id, so pages keep one order), as a
     * StreamersLeaderBoardResponse under [scoreKey]: at most [limit] of them after the user [after] (none after an unknown one).
     */
    private fun rankBy(gifts: List<SentGiftRecord>, by: (SentGiftRecord) -> Long, scoreKey: String, viewer: UserRecord,
                       after: Long? = null, limit: Int = Int.MAX_VALUE): Map<String, Any?> {
        val scores = gifts.groupBy(by).mapValues { (_, sent) -> sent.sumOf { it.coins }.toLong() }.entries
            .sortedWith(compareByDescending<Map.Entry<Long, Long>> { it.value }.thenBy { it.key })
        val mine = scores.indexOfFirst { it.key == viewer.id }
        val from = after?.let { id -> scores.indexOfFirst { it.key == id }.let { if (it < 0) scores.size else it + 1 } } ?: 0
        return mapOf(
            "items" to scores.drop(from).take(limit).mapNotNull { (id, score) -> state.users[id]?.let { mapOf("user" to streamUser(it, viewer), scoreKey to score) } },
            "me" to mapOf("index" to if (mine < 0) null else mine + 1L, scoreKey to (scores.getOrNull(mine)?.value ?: 0L)),
        )
    }

    private fun giftersLeaderboard(call: Call): Any? {
        val user = state.requireUser(call)
        val gifts = streamGifts()
        return mapOf("streamers" to rankBy(gifts, { it.to }, "diamonds", user), "viewers" to rankBy(gifts, { it.from }, "coins", user))
    }

    /** One period's page (LeaderBoardApi's loadLeaderBoard): category 2 this week's gifts (since Monday, UTC), 3 today's, else all; type 2 viewers, else streamers. */
    private fun periodLeaderboard(call: Call): Any? {
        val user = state.requireUser(call)
        val since = when (call.param("category")) { "2" -> state.today().with(java.time.DayOfWeek.MONDAY); "3" -> state.today(); else -> null }
            ?.atStartOfDay(java.time.ZoneOffset.UTC)?.toEpochSecond() ?: Long.MIN_VALUE
        val gifts = streamGifts().filter { it.at >= since }
        val after = call.param("lastId")?.toLongOrNull()
        val limit = call.param("limit")?.toIntOrNull()?.coerceAtLeast(1) ?: 15
        return if (call.param("type") == "2") rankBy(gifts, { it.from }, "coins", user, after, limit)
        else rankBy(gifts, { it.to }, "diamonds", user, after, limit)
    }

    private fun join(call: Call): Any? {
        val user = state.requireUser(call)
        val contest = contestOf(call)
        if (contest.status == 3) throw ApiError(ApiError.NOT_ALLOWED, "The contest is over")
        contest.joined.add(user.id)
        return mapOf("success" to true)
    }

    private fun diamondsIntro(call: Call): Any? {
        val user = state.requireUser(call)
        val offer = state.diamondsIntro.isNotEmpty() && state.diamondsIntroOffered.add(user.id)
        return mapOf("showDiamondsIntro" to offer, "items" to introPages())
    }

    private fun introPages() = state.diamondsIntro.mapIndexed { page, (title, subTitle) ->
        mapOf("title" to title, "subTitle" to subTitle, "imageSrc" to state.artUrl("diamonds-intro-$page"))
    }

    /** The users who sent [stream]'s streamer gifts in it, most diamonds first. */
    private fun topGiftSenders(stream: StreamRecord): List<Long> = sendersByCoins(streamGifts().filter { it.streamId == stream.id })

    /** The diamonds (gift coins) [stream] earned its streamer, and those of their earlier streams. */
    private fun diamondsOf(stream: StreamRecord): Map<String, Any?> {
        val gifts = streamGifts().filter { it.to == stream.streamerId }
        val earned = gifts.filter { it.streamId == stream.id }.sumOf { it.coins }
        return mapOf(
            "earnedDiamonds" to mapOf("current" to gifts.sumOf { it.coins } - earned, "max" to state.streamDiamondsGoal, "earned" to earned),
            "summary" to gifts.filter { it.streamId == stream.id }.groupBy { it.gift.name }
                .map { (name, sent) -> mapOf("name" to name, "count" to sent.sumOf { it.coins }) },
            "tutorial" to introPages(),
        )
    }

    private fun boostStatus(call: Call): Any? {
        val user = state.requireUser(call)
        return mapOf("current" to boostsHeld(user), "boostTo" to (state.streamBoostedUntil[user.id] ?: 0L),
            "boostDuration" to STREAM_BOOST_SECONDS, "freeBoost" to false)
    }

    private fun boostsHeld(user: UserRecord): Int = state.featureCounts[user.id]?.get(STREAM_BOOST_FEATURE) ?: 0

    /** The monetization info: the stream boost bundles, fewest boosts first. */
    private fun boostBundles(call: Call): Any? {
        state.requireUser(call)
        val boosts = state.products.values.filter { it.feature == STREAM_BOOST_FEATURE }.sortedBy { it.count }
        return mapOf("bundles" to mapOf("type" to "boosts", "bundles" to boosts.mapIndexed { index, product -> bundleJson(index, product, product.count) }))
    }

    private fun enableBoost(call: Call): Any? {
        val user = state.requireUser(call)
        val held = boostsHeld(user)
        if (held <= 0) throw ApiError(ApiError.NOT_ALLOWED, "No boosts left")
        state.featureCounts.getValue(user.id)[STREAM_BOOST_FEATURE] = held - 1
        state.streamBoostedUntil[user.id] = state.now() + STREAM_BOOST_SECONDS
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

    companion object {
        /** The live list's gender choices (Gender.type) and place choices, as the filter screen names them. */
        val STREAMER_GENDERS = linkedMapOf(1 to "Men", 2 to "Women", 3 to "Non-binary")
        val GEO_CHOICES = linkedMapOf(1 to "My country", 2 to "All countries")

        /** The stream [user] is live in now, if any. */
        fun liveStream(state: BackendState, user: UserRecord): StreamRecord? =
            state.streams.values.lastOrNull { it.streamerId == user.id && it.status != 2 }

        /**
         * A user's top badges (AccentBadgesTopResponse) as finder cards and profiles carry them: while [user] is live,
         * the live-stream badge, whose deeplink joins their stream; none otherwise.
         */
        fun topBadges(state: BackendState, user: UserRecord): Map<String, Any?>? = liveStream(state, user)?.let { stream ->
            mapOf("badges" to listOf(mapOf("type" to "liveStream", "text" to "Live",
                "deeplink" to mapOf("key" to "joinStream", "data" to mapOf("streamId" to stream.id)))))
        }

        fun streamGifts(state: BackendState) = state.sentGifts.filter { gift ->
            gift.streamId?.let { state.streams[it] }?.let { it.streamerId == gift.to && it.createTs <= gift.at && gift.at <= (it.finishTs ?: Long.MAX_VALUE) } == true
        }

        /** [user]'s followers, the users [user] follows, and those who sent [user] gifts in streams (most coins first). */
        fun profileLists(state: BackendState, user: UserRecord): List<List<Long>> = listOf(
            state.streamFollows.filterValues { user.id in it }.keys.toList(),
            state.streamFollows[user.id].orEmpty().toList(),
            sendersByCoins(streamGifts(state).filter { it.to == user.id }),
        )

        /** The senders of [gifts], most coins first. */
        private fun sendersByCoins(gifts: List<SentGiftRecord>): List<Long> =
            gifts.groupBy { it.from }.entries.sortedByDescending { (_, sent) -> sent.sumOf { it.coins } }.map { it.key }
    }
}
