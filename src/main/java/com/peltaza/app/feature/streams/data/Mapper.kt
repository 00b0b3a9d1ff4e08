/*
 * Turns the stream network responses into the entity models used by the stream screens, with one
 * extension function per response type. StreamResponse.toUi is the main entry point. It validates
 * the response and then maps status, streamer, statistics, share link, challenge settings and
 * live-talk settings. For nested parts it calls VersusBattleResponse.toUi and
 * StreamChallengeItemResponse.toUi. Durations and versus round end times are measured against
 * System.currentTimeMillis, so results depend on when mapping runs. Missing optional values get
 * fixed defaults, while missing ids or users either yield null or throw.
 */
package com.peltaza.app.feature.streams.data


import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.entity.StreamPromoFeature
import com.peltaza.app.feature.streams.entity.StreamStat
import com.peltaza.app.feature.streams.entity.StreamViewersAndStatInfo
import com.peltaza.app.feature.streams.remote.response.CommentResponse
import com.peltaza.app.feature.streams.remote.response.StreamChallengeItemResponse
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeData
import com.peltaza.app.feature.streams.remote.response.DiamondsIntroResponse
import com.peltaza.app.feature.streams.remote.response.StreamResponse
import com.peltaza.app.feature.streams.remote.response.StreamViewersResponse
import com.peltaza.app.feature.streams.versus.data.VersusBattleResponse
import com.peltaza.app.feature.streams.versus.data.VersusConfig


// response -> ui models

internal fun StreamResponse.toUi(): StreamInfo? {
    // If validate() fails, the stream is dropped by returning null before any other field is read.
    if (!validate()) {
        return null
    }
    // Status code 0 maps to ACTIVE and 1 maps to PAUSED; any other value counts as FINISHED.
    val streamStatus = when (status) {
        0 -> StreamInfo.STATUS.ACTIVE
        1 -> StreamInfo.STATUS.PAUSED
        else -> StreamInfo.STATUS.FINISHED
    }

    // A missing user, or one that does not convert, makes the whole stream null.
    val streamUser = user?.toStreamUser() ?: return null
    val currentTimeSec = System.currentTimeMillis() / 1000L
    val createTime = createTs ?: currentTimeSec
    // a missing finish time counts up to now
    val finishTime = finishTs ?: currentTimeSec
    // Timestamps are in seconds. For example, with createTs 1000, no finishTs and a current time
    // of 1600, the duration is 600 s (600000 ms below). With neither timestamp present, the
    // duration is 0.
    val durationSec = finishTime - createTime
    // Finished streams report cumulative totalViewers, while active or paused streams report
    // current viewers.
    val totalviewers = if (streamStatus == StreamInfo.STATUS.FINISHED) {
        statistic?.totalViewers
    } else {
        statistic?.viewers
    }

    // Missing counters become 0 and a missing gifter list becomes empty. Gifters whose user fails
    // to convert are skipped.
    val statistic = StreamInfo.Statistic(
        viewers = totalviewers ?: 0,
        reactions = statistic?.reactions ?: 0,
        gifts = statistic?.gifts ?: 0,
        duration = durationSec * 1000L,
        diamonds = statistic?.diamonds,
        streamerLtDiamondsCount = statistic?.streamerLtDiamondsCount,
        topGiftSenders = statistic?.topGifters?.mapNotNull { it.toStreamUser() } ?: emptyList()
    )
    // The share link is kept only when both link and active are present; otherwise linkInfo is
    // null.
    val linkInfo = shareStreamLinkInfo?.let {
        if (it.link == null || it.active == null) {
            null
        } else {
            StreamInfo.ShareStreamLinkInfo(
                shareText = it.shareText,
                link = it.link,
                active = it.active
            )
        }
    }

    // A config is always built, even when the response has none. In that case it has no promo, an
    // empty challenge list and canUseChallenges false. Challenge items that map to null are
    // dropped.
    val challengeConfig = challengeConfig.let {
        StreamInfo.LiveChallengeConfig(
            promo = it?.promo?.let { p ->
                StreamInfo.LiveChallengeConfig.LiveChallengePromo(
                    title = p.title,
                    subTitle = p.subTitle
                )
            },
            challenges = it?.challenges?.mapNotNull { chalatItem ->
                chalatItem.toUi()
            } ?: emptyList(),
            canUseChallenges = it?.canUseChallenge ?: false
        )
    }
    // available records whether the server sent a live-talk config at all. Defaults are a cost of
    // 180, a 90 s duration and 10 free joins in total and per day. All second-based times are
    // multiplied by 1000 to give milliseconds.
    val ltConfig = liveTalkConfig.let {
        StreamInfo.LiveTalkConfig(
            available = it != null,
            enabled = it?.enabled ?: false,
            costToJoin = it?.cost ?: 180,
            duration = (it?.duration ?: 90) * 1000L,
            freeJoins = it?.freeJoins ?: 10,
            freeJoinsPerDay = it?.freeJoinsPerDay ?: 10,
            showJoinButton = it?.showJoinButton ?: false,
            showTimer = it?.showTimer ?: false,
            extensionConfig = StreamInfo.ExtendLiveTalkConfig(
                time = ((it?.extensionTime ?: 0L) * 1000L),
                count = (it?.extensionCount ?: 0).toLong(),
                price = (it?.extensionPrice ?: 0).toLong(),
                startTime = (it?.extensionStartTime ?: 0L) * 1000L,
                endTime = (it?.extensionEndTime ?: 0L) * 1000L
            ),
            declineCount = it?.declineCount ?: 0,
            acceptEnabled = it?.acceptEnabled ?: false,
        )
    }

    // id and channelId are asserted with !!, so a response that passes validate() without them
    // throws NullPointerException.
    return StreamInfo(
        id = id!!,
        channelId = channelId!!,
        status = streamStatus,
        image = streamImage.imagePlease(),
        streamer = streamUser,
        statistic = statistic,
        liveTalkConfig = ltConfig,
        liveTalkEnabled = liveTalkEnabled,
        versusActive = versusActive,
        versusConfig = versusBattleResponse?.toUi(),
        shareStreamLinkInfo = linkInfo,
        contestConfig = contestConfig,
        liveChallengeConfig = challengeConfig,
        isRisingStar = isRisingStar,
        isSuperStar = isSuperStar,
        streamTitle = streamTitle
    )
}

internal fun StreamViewersResponse.toUi(): StreamViewersAndStatInfo {
    // A null list gives no viewers, and entries that fail to convert are skipped.
    val old = (items ?: emptyList()).mapNotNull { it.toStreamUser() }
    val topGifters = topGifters.mapNotNull { it.toStreamUser() }
    return StreamViewersAndStatInfo(
        viewers = arrayListOf<LiveStreamUser>().apply { addAll(old) },
        stat = streamerStats?.let {
            // Missing counters default to 0, while followed is passed through unchanged.
            StreamStat(
                diamonds = it.diamonds ?: 0,
                followers = it.followers ?: 0,
                viewers = it.viewers ?: 0,
                followed = it.followed
            )
        },
        topGifters = topGifters
    )
}

internal fun VersusBattleResponse.toUi(): VersusConfig {
    // serverTime arrives in seconds, like the round ts values.
    val serverTimeMSec = serverTime * 1000
    return VersusConfig(
        streamId = streamId,
        versusId = versusId,
        streamChannel = streamChannel,
        rounds = rounds.mapNotNull { round ->
            round?.ts?.let { ts -> // if ts is not send then skip match start round
                val ts = ts * 1000
                // A round without a duration gets 80 s, which is 80000 ms.
                val duration = (round.duration ?: 80) * 1000L
                // This rebases the server round end onto the device clock. For example, with
                // device now at 10000 ms, server time at 9000 ms and ts at 12000 ms, endTs is
                // 13000, which keeps the 3000 ms remaining.
                val endTime = System.currentTimeMillis() - serverTimeMSec + ts
                VersusConfig.RoundInfo(
                    endTs = endTime,
                    duration = duration,
                    winnerId = (round.winner ?: -1).toLong()
                )
            }
        },
        streamer = requireNotNull(user.toStreamUser()),
        owner = requireNotNull(streamOwner.toStreamUser()),
        oneClickGiftId = giftId
    )
}

/**
 * A comment whose author id equals the stream's streamer id becomes a StreamerMessage carrying the
 * stream's streamer. Without streamInfo, every comment becomes Text. In the Text branch, a missing
 * id or author, or an author that fails to convert, throws NullPointerException.
 */
internal fun CommentResponse.toUI(streamInfo: StreamInfo?): Comment {
    return if (streamInfo != null && streamInfo.streamer.user.id == author?.id) {
        Comment.StreamerMessage(
            commentId = id!!,
            text = message ?: "",
            streamer = streamInfo.streamer
        )
    } else {
        Comment.Text(
            commentId = id!!,
            text = message ?: "",
            author = author!!.toStreamUser()!!,
            highLight = highLight ?: false,
            oneTimeHighlight = oneTimeHighlight ?: false,
            isToxic = isToxic ?: false,
            isVip = author.isVip ?: false,
        )
    }
}


/**
 * Each intro item becomes one promo item, in the same order.
 */
internal fun List<DiamondsIntroResponse.DiamondsIntroItem>.toUi(): List<StreamPromoFeature.StreamFeaturePromoItem> {
    return map { it ->
        StreamPromoFeature.StreamFeaturePromoItem(
            title = it.title,
            subTitle = it.subTitle,
            image = it.image
        )
    }
}

/** A challenge the screens can show; entries without an id or gift are dropped (null). */
fun StreamChallengeItemResponse.toUi(): LiveChallengeData? {
    // Each return inside the argument list aborts the whole function. A missing image URL or title
    // becomes an empty string, and missing counts become 0.
    return LiveChallengeData(
        id = id ?: return null,
        giftId = giftId ?: return null,
        giftImageUrl = giftImageUrl.orEmpty(),
        title = title.orEmpty(),
        totalCount = totalCount ?: 0L,
        currentCount = currentCount ?: 0L,
    )
}
