/*
 * Turns the live stream's socket messages into typed stream events and merges them with comments
 * posted on this device. listenRealTimeEvents takes each message from the bridge, reads its
 * integer "action" and builds the matching event. Helper extensions parse the nested user, comment
 * and challenge objects with the shared Gson instance. sendLocalComment feeds a shared flow that
 * joins the same stream, so collectors see both sources as one. streamInfo is shared state: it
 * decides whether a finish message applies and is passed into comment mapping, so it needs to be
 * set before those messages arrive.
 */
package com.peltaza.app.feature.streams.data

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.feature.streams.LiveStreamBridge
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeData
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent
import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent.VersusInviteRealtimeEvent.VersusInviteDeclined
import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent.VersusInviteRealtimeEvent.VersusInviteIncoming
import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent.VersusInviteRealtimeEvent.VersusInviteNonActual
import com.peltaza.app.feature.streams.gifts.remote.response.ReceivedGiftResponse
import com.peltaza.app.feature.streams.livetalk.LiveTalkUser
import com.peltaza.app.feature.streams.moderation.data.CommentModerationBlockInfo
import com.peltaza.app.feature.streams.remote.request.ReactionItemResponse
import com.peltaza.app.feature.streams.remote.response.CommentResponse
import com.peltaza.app.feature.streams.remote.response.LiveTalkQueueResponse
import com.peltaza.app.feature.streams.remote.response.StreamUserResponse
import com.peltaza.app.feature.streams.versus.data.VersusBattleResponse
import com.peltaza.app.reactions.ReactionItemType
import com.peltaza.app.feature.streams.gifts.toUI
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import org.json.JSONObject
import timber.log.Timber

/**
 * dataHolder is read for currentUserIsAStreamer, which changes how gift, match and system-comment
 * messages are handled; bridge is the only source of socket messages.
 */
class RealtimeEventProvider(
  private val dataHolder: StreamDataHolder,
  internal val bridge: LiveStreamBridge
) {
  /**
   * Set from outside this class; while it is null, finish messages never produce Finished, and
   * comments are mapped without stream context.
   */
  internal var streamInfo: StreamInfo? = null
  private val gson = GsonProvider.gson

  /**
   * A shared flow with an unbounded buffer hands every local comment, in order, to every collector
   * of the merged flow, so comments sent in quick succession or repeated are all emitted.
   */
  private val localCommentsFlow = MutableSharedFlow<StreamRealTimeEvent>(extraBufferCapacity = Int.MAX_VALUE)
  /**
   * Because the shared flow keeps no replay, a comment sent while nothing collects the merged flow
   * is dropped rather than queued; with collectors present, the unbounded buffer means tryEmit
   * does not fail.
   */
  internal fun sendLocalComment(comment: Comment) {
    Timber.d("sendLocalComment() called with: comment = $comment")
    localCommentsFlow.tryEmit(StreamRealTimeEvent.CommentEvent.LocalComment(comment = comment, trackEvent = null))
  }

  /**
   * Returns the message as this collector's own local comment whenever "extra" is present, so each
   * collector of the merged flow gets it once. org.json's optString returns "" for a missing key
   * rather than null.
   */
  private fun JSONObject.handleSimpleComment(): StreamRealTimeEvent? =
    optJSONObject("extra")?.let {
      StreamRealTimeEvent.CommentEvent.LocalComment(comment = Comment.SystemMessage(it.optString("message"), null, null), trackEvent = null)
    }

  /**
   * Merges the socket events with the local comment flow into one stream. Null results from
   * either source are dropped by filterNotNull, so a branch that returns null ignores the message.
   */
  suspend fun listenRealTimeEvents(): Flow<StreamRealTimeEvent> {
    // flattenMerge collects the socket flow and the local comment flow at the same time, so their
    // events interleave in arrival order instead of one source waiting for the other.
    return flowOf(bridge.listenLiveStreamEvents().map {
      // The bridge must emit JSONObject instances; any other type throws ClassCastException here
      // and ends the flow for the collector.
      val json = it as JSONObject
      // optInt gives 0 when "action" is missing or not a number, and 0 matches no branch, so such
      // messages reach the else branch and are dropped.
      val type = json.optInt("action")
      Timber.i("Socket::type = $type")
      // "action" codes sent by the stream socket
      return@map when (type) {
        1 -> {
          val user = json.mapUser() ?: return@map null
          StreamRealTimeEvent.UserEvent.Join(
            user = user,
            viewersCount = json.optInt("viewersCount")
          )
        }
        2 -> {
          val user = json.mapUser() ?: return@map null
          StreamRealTimeEvent.UserEvent.Leave(user = user)
        }

        // Codes 8 and 10 both end the stream, but only when they concern the current stream, or
        // when no stream id is given.
        8, 10 -> {
          val streamId = json.optLong("streamId")
          if (streamId != 0L) {
            // With a non-zero id and a known stream, the result is decided here: a matching id
            // gives Finished, and a different id is logged and dropped. For example, id 42 while
            // streamInfo.id is 42 gives Finished, and id 7 gives null.
            streamInfo?.let { streamInfo ->
              return@map if (streamId == streamInfo.id) {
                StreamRealTimeEvent.Finished
              } else {
                AnalyticsLogger.log("Received $json, but streamInfo is $streamInfo")
                null
              }
            }
          }
          // Reached when the id is 0 or streamInfo is null, so a message without an id still
          // finishes a known stream, and nothing finishes before streamInfo is set.
          if (streamInfo != null) StreamRealTimeEvent.Finished else null
        }

        6 -> {
          val comment = json.mapComment() ?: return@map null
          // Toxic comments go out as a separate event type rather than being added to the comment
          // list.
          if (comment.isToxic) {
            StreamRealTimeEvent.ToxicComment(comment)
          } else {
            StreamRealTimeEvent.CommentEvent.Add(comment)
          }
        }

        7 -> {
          val comment = json.mapComment() ?: return@map null
          StreamRealTimeEvent.CommentEvent.Remove(
            comment
          )
        }

        3 -> {
          val user = json.mapUser() ?: return@map null
          StreamRealTimeEvent.UserEvent.Banned(user = user)
        }

        4 -> {
          val user = json.mapUser() ?: return@map null
          StreamRealTimeEvent.UserEvent.MuteState(user = user, muted = true)
        }

        5 -> {
          val user = json.mapUser() ?: return@map null
          StreamRealTimeEvent.UserEvent.MuteState(user = user, muted = false)
        }
        9 -> {
          val reactions = json.optJSONObject("reactions")

          val reactionsMap = reactions
            ?.let { reactionsJson ->
              val array = reactionsJson.optJSONArray("reactions")
              val responses = mutableListOf<ReactionItemResponse>()
              if (array != null) {
                for (i in 0 until array.length()) {
                  // optString returns an embedded object as its JSON text, which Gson then parses;
                  // blank or missing entries are skipped.
                  val reactionJson = array.optString(i)
                  if (!reactionJson.isNullOrBlank()) {
                    responses.add(gson.fromJson(reactionJson, ReactionItemResponse::class.java))
                  }
                }
              }
              responses
            }
            ?.associate { response ->
              val type = response.type
              val itemType = ReactionItemType.values().find {
                it.id == type
              } ?: ReactionItemType.LIKE
              itemType to response.count
            }
          val overallCount = reactions?.optInt("overallCount")
          val userId = json.optLong("userId")

          // No event without a "reactions" object. An object without an inner array still emits an
          // event with an empty map and overallCount as sent.
          reactionsMap?.let {
            StreamRealTimeEvent.Reactions(
              overallCount = overallCount ?: 0,
              senderId = userId,
              reactions = it
            )
          }
        }

        11 -> {
          val receivedGiftResponse =
            gson.fromJson(json.toString(), ReceivedGiftResponse::class.java)
          Timber.i("received gift = $receivedGiftResponse")
          // A missing sympathyType counts as false, so only an explicit 3 can turn the gift into a
          // match.
          val streamerIsLooked = receivedGiftResponse.sympathyType?.let {
            it == 3
          } ?: false

          // Evaluated before the match check, so a gift that cannot be converted is dropped even
          // when it would have become a match.
          val receivedGift = receivedGiftResponse.toUI() ?: return@map null

          // The match path applies only on the streamer's side; viewers receive the same message
          // as an ordinary NewGift.
          if (streamerIsLooked && dataHolder.currentUserIsAStreamer) {
            StreamRealTimeEvent.NewMatch(user = receivedGift.sender.user, ignoreForStreamer = false)
          } else {
            StreamRealTimeEvent.NewGift(receivedGift)
          }
        }

        15 -> {
          json.mapUser()?.let { user ->
            StreamRealTimeEvent.NewMatch(user = user.user, ignoreForStreamer = true)
          }
        }
        24 -> {
          val user = json.mapUser() ?: return@map null
          StreamRealTimeEvent.UserEvent.Follow(user)
        }
        25 -> {
          val user = json.mapUser() ?: return@map null
          StreamRealTimeEvent.FollowPrompt(user = user)
        }
        26 -> {
          val user = json.mapUser() ?: return@map null
          StreamRealTimeEvent.SendGiftPrompt(user = user)
        }
        13 -> {
          StreamRealTimeEvent.ViewersCount(json.optInt("viewersCount"))
        }
        12 -> {
          // Without a "balance" key the message is ignored, so a default of 0 never overwrites the
          // coin balance; the diamonds branch below has no such check.
          if (json.has("balance")) {
            val balance = json.optInt("balance", 0)
            val fromInApp = json.optBoolean("inApp", false)
            StreamRealTimeEvent.CoinsBalanceEvent(balance, fromInApp)
          } else {
            null
          }
        }
        18,
        21
        -> {
          // A missing balance becomes 0.
          val balance = json.optInt("balance", 0)
          StreamRealTimeEvent.DiamondsBalanceEvent(balance)
        }

        19 -> {
          // A missing list still emits TopGifters with an empty list rather than nothing, which
          // empties any shown gifters.
          val array = json.optJSONArray("topGiftSenders")
            ?: return@map StreamRealTimeEvent.TopGifters(emptyList())
          Timber.i("Socket:: $array ")
          val list = mutableListOf<LiveStreamUser>()
          for (i in 0 until array.length()) {
            val userResponse: StreamUserResponse =
              gson.fromJson(array.get(i).toString(), StreamUserResponse::class.java)
            // Entries that cannot be turned into a stream user are skipped, so the list can be
            // shorter than the array.
            userResponse.toStreamUser()?.let { user ->
              list.add(user)
            }
          }
          StreamRealTimeEvent.TopGifters(list)
        }

        16,
        17,
        27 -> {
          val isEnabled = json.optBoolean("enabled", false)
          val queueJArray = json.optJSONArray("liveTalkList")

          var list: MutableList<LiveTalkUser> = mutableListOf()

          queueJArray?.let {
            for (i in 0 until queueJArray.length()) {
              val user = queueJArray.optJSONObject(i)
              Timber.i("user = $user")
              // The null fallbacks on the next lines only apply when the entry is not an object,
              // and such an entry has no user and is never added.
              val liveTalkUser = user?.mapUser()?.user
              val userId = user?.optLong("id") ?: Long.MAX_VALUE
              // createTs and finishTime are multiplied by 1000, so a value of 90 becomes 90000.
              val startTimestamp = user?.optLong("createTs")?.times(1000) ?: System.currentTimeMillis()
              val finishTimestamp = user?.optLong("finishTime")?.times(1000) ?: 0L
              val statusInt = user?.optInt("status")
              Timber.i("statusInt = $statusInt")
              // A missing status reads as 0 through optInt. Any value without a matching
              // LiveTalkStatus falls back to REQUESTED.
              val status = LiveTalkQueueResponse.LiveTalkStatus.values()
                .find { it.status == statusInt } ?: LiveTalkQueueResponse.LiveTalkStatus.REQUESTED
              if (liveTalkUser != null) {
                list.add(
                  LiveTalkUser(
                    userId,
                    startTimestamp,
                    liveTalkUser,
                    finishTimestamp,
                    status
                  )
                )
              }
            }
          }
          // The queue is ordered by ascending id regardless of the order it arrived in.
          list = list.sortedBy { it.id }.toMutableList()

          // Code 16 gives a plain queue update, 17 marks it for the current talker only, and 27
          // marks it declined; all three carry the same queue.
          StreamRealTimeEvent.LiveTalkEvent(
            enabled = isEnabled,
            onlyForCurrentTalker = type == 17,
            isDeclined = type == 27,
            queue = list
          )
        }

        28 -> {
          StreamRealTimeEvent.LiveTalkDeclined
        }

        20 -> {
          StreamRealTimeEvent.LiveTalkExtend
        }

        22 -> {
          val battle = json.optJSONObject("battle")
          // Emits nothing when "battle" is missing or when its mapping returns null.
          val event = battle?.let { battleJson ->
            val versusBattleResponse =
              gson.fromJson(battleJson.toString(), VersusBattleResponse::class.java)
            versusBattleResponse.toUi()
          }?.run {
            StreamRealTimeEvent.VersusEvent(this)
          }
          Timber.d("VERSUS event mapped mapJsonToEvent() $event")
          event
        }
        23 -> {
          // Both "roundInfo" and its "diamonds" array are required; the round number defaults to
          // 0.
          val roundInfo = json.optJSONObject("roundInfo") ?: return@map null
          val round = roundInfo.optInt("round")
          roundInfo.optJSONArray("diamonds")?.let { array ->
            val list = mutableListOf<Pair<Long, Int>>()
            for (i in 0 until array.length()) {
              val senderJson = array.optJSONObject(i)
              Timber.d("mapVersusDiamonds() called $i and $senderJson")
              val senderId = senderJson.optLong("user")
              val diamonds = senderJson.optInt("diamonds")
              // Each pair is a sender user id and that sender's diamond count, kept in array
              // order.
              list.add(senderId to diamonds)
            }
            return@map StreamRealTimeEvent.VersusDiamondsUpdate(
              round = round,
              info = list
            )
          }
          return@map null
        }
        32 -> {
          val user = json.mapUser() ?: return@map null
          // An incoming invite is dropped without a user, while a declined invite below is emitted
          // even when the user is null.
          VersusInviteIncoming(user)
        }
        33 -> {
          val user = json.mapUser()
          VersusInviteDeclined(user)
        }
        34 -> VersusInviteNonActual
        35 -> {
          // No "extra" object means no warning event.
          val extra = json.optJSONObject("extra") ?: return@map null
          StreamRealTimeEvent.WarningEvent(
            message = extra.optString("message") ?: return@map null
          )
        }
        36 -> {
          StreamRealTimeEvent.GiftShopPopup
        }
        38 -> {
          StreamRealTimeEvent.ChallengeEvent.ChallengeStop
        }
        39 -> {
          StreamRealTimeEvent.ChallengeEvent.ChallengeBanned
        }
        37 -> {
          StreamRealTimeEvent.ChallengeEvent.ChallengeStart(
            json.mapChallenge() ?: return@map null
          )
        }
        40 -> {
          StreamRealTimeEvent.ChallengeEvent.ChallengeUpdate(
            json.mapChallenge() ?: return@map null
          )
        }
        // Code 41 goes to everyone. Code 43 goes only to viewers and is ignored when the current
        // user is the streamer.
        41 -> json.handleSimpleComment()
        43 -> {
          if (!dataHolder.currentUserIsAStreamer) json.handleSimpleComment() else null
        }
        29 -> {
          StreamRealTimeEvent.StreamerCommentModerationDialog(
            json.mapComment() ?: return@map null
          )
        }
        30 -> {

          // The block info gets a fixed "comments_block" source; missing title or description
          // fields become empty strings.
          json.optJSONObject("extra")?.let {
            val title = it.optString("title")
            val description = it.optString("description")
            CommentModerationBlockInfo(
              title = title,
              subtitle = description,
              source = "comments_block"
            )
          }?.let {
            StreamRealTimeEvent.ViewerCommentModerationBlock(it)
          }
        }
        31 -> {
          StreamRealTimeEvent.ViewerCommentModerationUnlock
        }
        42 -> {
          StreamRealTimeEvent.VersusRematchDeclined
        }
        else -> null
      }
    }, localCommentsFlow).flattenMerge().filterNotNull()
  }

  /**
   * Each challenge field falls back to 0 or an empty string through the opt getters.
   */
  private fun JSONObject.mapChallenge(): List<LiveChallengeData>? {
    val challengesArray = optJSONArray("challengeData") ?: return null
    val list = mutableListOf<LiveChallengeData>()
    (0 until challengesArray.length()).forEach {
      val challenge = challengesArray.optJSONObject(it)
      val id = challenge.optLong("id")
      val giftId = challenge.optLong("giftId")
      val title = challenge.optString("title")
      val total = challenge.optLong("totalCount")
      val current = challenge.optLong("currentCount")
      val giftUrl = challenge.optString("giftPreviewUrl")
      list.add(LiveChallengeData(id = id, giftId = giftId, giftImageUrl = giftUrl, title = title, totalCount = total, currentCount = current))
    }
    return list
  }

  /**
   * The comment is mapped against whatever streamInfo holds when the message arrives, not when
   * collection started.
   */
  private fun JSONObject.mapComment(): Comment? {
    return optJSONObject("comment")?.let { json ->
      val comment = gson.fromJson(json.toString(), CommentResponse::class.java)
      comment.toUI(streamInfo)
    }
  }

  /**
   * Used by most branches; returns null when "user" is absent or toStreamUser cannot build a user,
   * and callers then usually drop the message.
   */
  private fun JSONObject.mapUser(): LiveStreamUser? {
    return optJSONObject("user")?.let { json ->
      gson.fromJson(json.toString(), StreamUserResponse::class.java).toStreamUser()
    }
  }


}
