/*
 * Builds the contest screen for a stream. Pushing an id into contestIdTrigger makes
 * contestLiveData load that contest on the IO dispatcher and turn it into a list of header, about,
 * rules, rewards and an optional leaderboard section. The same load also sets join button
 * visibility through uiState. On the first load only, it creates contestTrackingHelper and sends a
 * page view event. Follow, join and full leaderboard actions run in viewModelScope on IO and
 * report back only by posting to the shared LiveData fields.
 */
package com.peltaza.app.stream.components.contest

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.data.StreamsRepository
import com.peltaza.app.feature.streams.entity.StreamContest
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.stream.components.contest.data.ContestTrackingHelper
import com.peltaza.app.stream.components.contest.data.StreamsContestRepository
import com.peltaza.app.stream.components.contest.entity.Contest
import com.peltaza.app.stream.components.contest.entity.ContestAbout
import com.peltaza.app.stream.components.contest.entity.ContestEntity
import com.peltaza.app.stream.components.contest.entity.ContestHeader
import com.peltaza.app.stream.components.contest.entity.ContestLeaderBoard
import com.peltaza.app.stream.components.contest.entity.ContestRewards
import com.peltaza.app.stream.components.contest.entity.ContestRewardsItem
import com.peltaza.app.stream.components.contest.entity.ContestRules
import com.peltaza.app.stream.components.contest.entity.ContestStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StreamsContestViewModel(
    application: Application,
    val repository: StreamsContestRepository,
    val streamsRepository: StreamsRepository,
    val trackingService: TrackService,
    val bridge: StreamsContestBridge,
) : BaseViewModel(application) {

    /**
     * Carries two kinds of state: join button visibility, reposted by every contest load, and the
     * join result from joinContest.
     */
    val uiState = MutableLiveData<StreamContestUiState>()
    /**
     * Filled by loadLeaderBoardItems. followStreamer edits its current value, so it has nothing to
     * update until a load has posted.
     */
    val contestLeaderBoardList = MutableLiveData<List<LeaderBoardInfo.Item>>()

    /**
     * Assigned inside the first successful contest load. Reading it earlier throws, so check
     * isContestTrackingHelperInitialized first.
     */
    lateinit var contestTrackingHelper: ContestTrackingHelper

    val isContestTrackingHelperInitialized: Boolean
        get() = ::contestTrackingHelper.isInitialized

    /**
     * Only sent as stream_id in the page view event, with whatever value it holds when the first
     * load finishes.
     */
    var streamId: Long? = -1

    /**
     * Each new value starts a fresh load. switchMap drops the previous source, so only the latest
     * id's result reaches observers.
     */
    val contestIdTrigger = MutableLiveData<Long>()

    /**
     * If loadContestInfo returns null, nothing is emitted and observers keep the last list. The
     * cast holds because switchMap returns a MediatorLiveData, and it lets followStreamer post
     * edited lists straight into this LiveData.
     */
    val contestLiveData = Transformations.switchMap(contestIdTrigger) { contestId ->
        liveData<List<Contest>>(Dispatchers.IO) {

            repository.loadContestInfo(contestId)?.let { stream ->
                val aboutTitle = getString(R.string.stream_contest_about)
                val rulesTitle = getString(R.string.stream_contest_rules)
                val rewardsTitle = getString(R.string.stream_contest_rewards)
                val leaderBoardTitle = getString(R.string.stream_leaderboard_title)

                // Any other status, null included, is shown as NotStarted.
                val status = when (stream.status) {
                    StreamContest.StreamContestStatus.ACTIVE -> ContestStatus.Active
                    StreamContest.StreamContestStatus.NOT_STARTED -> ContestStatus.NotStarted
                    StreamContest.StreamContestStatus.FINISHED -> ContestStatus.Finished
                    else -> ContestStatus.NotStarted
                }

                // The timer counts to eventStartTs before the start and to eventEndTs otherwise,
                // and a missing timestamp becomes 0. For example, NotStarted with eventStartTs
                // null gives 0 even when eventEndTs is set.
                val header = ContestHeader(
                    title = stream.header?.title.orEmpty(),
                    image = stream.header?.image.orEmpty(),
                    description = stream.header?.description.orEmpty(),
                    timerTs = if (status is ContestStatus.NotStarted) stream.eventStartTs ?: 0 else stream.eventEndTs
                        ?: 0,
                    status = status
                )

                val contestAbout = ContestAbout(
                    title = aboutTitle,
                    date = stream.about.orEmpty()
                )

                val contestRules = ContestRules(
                    title = rulesTitle,
                    rules = stream.rules ?: emptyList()
                )

                // Each entry becomes a LeaderBoardUser with level fixed at 1, no chat button, and
                // score taken from countOfWins. A missing user id becomes -1. The user counts as
                // on a live stream only when streamId is present and not 0.
                val contestLeaderBoard =
                    stream.leaderBoard?.map { leaderBoard ->
                        LeaderBoardInfo.Item.LeaderBoardUser(
                            id = leaderBoard.user?.id ?: -1,
                            name = leaderBoard.user?.name.orEmpty(),
                            avatarUrl = leaderBoard.user?.avatar?.urlS.orEmpty(),
                            score = leaderBoard.countOfWins?.toLong() ?: 0L,
                            isOnline = leaderBoard.user?.isOnline ?: false,
                            genderValue = leaderBoard.user?.genderValue ?: 0,
                            followed = leaderBoard.user?.followed ?: false,
                            countOfWins = leaderBoard.countOfWins,
                            giftIcon = leaderBoard.icon,
                            level = 1,
                            chatButton = false,
                            isOnLiveStream = leaderBoard.user?.streamId?.let { it != 0L } ?: false,
                            streamId = leaderBoard.user?.streamId
                        )
                    }?.toMutableList() ?: mutableListOf()
                // A missing or empty leaderboard leaves this null, which hides the rewards divider
                // and leaves the section out of the emitted list.
                val contestLeaderBoardItem = if (contestLeaderBoard.isEmpty()) null else {
                    ContestLeaderBoard(
                        contestId = stream.id,
                        title = leaderBoardTitle,
                        leaderBoard = LeaderBoardInfo(
                            items = ArrayList<LeaderBoardInfo.Item>().apply { addAll(contestLeaderBoard) },
                            null
                        )
                    )
                }

                val contestRewards = ContestRewards(
                    title = rewardsTitle,
                    rewards = stream.rewards?.map { rewards ->
                        ContestRewardsItem(
                            title = rewards.title,
                            count = rewards.count,
                            featureId = rewards.featureId
                        )
                    }.orEmpty(),
                    showDivider = contestLeaderBoardItem != null
                )

                val result = ContestEntity(
                    id = stream.id,
                    alreadyJoined = stream.alreadyJoined ?: false,
                    status = status,
                    header = header,
                    about = contestAbout,
                    rules = contestRules,
                    rewards = contestRewards,
                    leaderBoard = contestLeaderBoardItem
                )
                // The page view is tracked only on the first load of the contest.
                if (!::contestTrackingHelper.isInitialized) {
                    // The helper keeps this first result, so later reloads don't change what it
                    // tracks.
                    contestTrackingHelper = ContestTrackingHelper(trackingService, result)
                    contestTrackingHelper.apply {
                        // Inside apply, trackService, contest and statusData resolve on the
                        // helper, while streamId is this view model's field.
                        trackService.trackEvent(
                            "pageview_streamContest",
                            mapOf(
                                "contest_id" to contest?.id,
                                "state_id" to statusData(contest?.status),
                                "stream_id" to streamId,
                            ).toJson()
                        )
                            .enqueue(TrackingRequestCallback)
                    }
                }
                // The button is hidden once the contest has finished or the user has already
                // joined, and it is re-evaluated on every load.
                if (result.status == ContestStatus.Finished || result.alreadyJoined) {
                    uiState.postValue(StreamContestUiState.JoinButtonVisibleState(false))
                } else {
                    uiState.postValue(StreamContestUiState.JoinButtonVisibleState(true))
                }
                emit(
                    mutableListOf(
                        result.header,
                        result.about,
                        result.rules,
                        result.rewards,
                    ).apply {
                        // return@apply skips the add when there is no leaderboard. The list then
                        // has four sections, or five with the leaderboard always last.
                        add(result.leaderBoard ?: return@apply)
                    }
                )
            }
        }
    } as MutableLiveData<List<Contest>>

    fun updateLeaderBoardsItems(
        list: List<LeaderBoardInfo.Item>,
        userId: Long,
        follow: Boolean
    ): List<LeaderBoardInfo.Item> {
        // Builds a new list in which only LeaderBoardUser items with the matching id get the new
        // followed flag. All other items are passed through unchanged.
        return list.map { item ->
            if (item is LeaderBoardInfo.Item.LeaderBoardUser && item.id == userId)
                item.copy(followed = follow)
            else
                item
        }
    }

    fun collectContest(
        contestId: Long
    ) {
        // Fire and forget: the result is not read and no LiveData is updated.
        viewModelScope.launch(Dispatchers.IO) {
            repository.collectContest(contestId)
        }
    }

    fun followStreamer(
        follow: Boolean,
        streamerId: Long,
        fullLeaderBoardList: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val action = if (follow) "follow" else "unfollow"
            val followResult = streamsRepository.followUser(action, streamerId,
                "contest").getOrNull()
            // Comparing with true also covers null from getOrNull, so a failed or empty result
            // leaves both lists untouched.
            if (true == followResult) {
                // The full list is only edited when the caller says it came from that list. The
                // contest sections below are edited in either case.
                if (fullLeaderBoardList) {
                    // Reads value from the IO thread and writes back with postValue, because
                    // setValue is only allowed on the main thread.
                    contestLeaderBoardList.value?.let { list ->
                        contestLeaderBoardList.postValue(
                            updateLeaderBoardsItems(
                                list,
                                streamerId,
                                follow
                            )
                        )
                    }
                }
                // Only the leaderboard section is copied with updated items, and the other
                // sections keep their identity. The items are wrapped in a new ArrayList because
                // map returns a List.
                contestLiveData.value?.map { contest ->
                    if (contest is ContestLeaderBoard) {
                        contest.copy(
                            leaderBoard = contest.leaderBoard.copy(
                                items = ArrayList(
                                    updateLeaderBoardsItems(
                                        contest.leaderBoard.items,
                                        streamerId,
                                        follow
                                    )
                                )
                            )
                        )
                    } else contest
                }?.let(contestLiveData::postValue)
            }
        }
    }

    fun joinContest(
        contestId: Long
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // A failed request counts as not joined.
            val res = repository.joinContest(contestId).getOrElse { false }
            if (res) {
                // The in-app message is shown on the main thread before the state is posted.
                // OnJoinButtonState is then posted whether the join succeeded or not.
                withContext(Main) {
                    val msg = getString(R.string.stream_contest_joined)
                    bridge.showInApp(msg)
                }
            }
            uiState.postValue(StreamContestUiState.OnJoinButtonState(res))
        }
    }

    fun loadLeaderBoardItems(
        contestId: Long
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // A failure or null result posts an empty list, which replaces any leaderboard shown
            // earlier.
            val list = repository.loadLeaderBoard(contestId).getOrNull().orEmpty()
            contestLeaderBoardList.postValue(list)
        }
    }
}
