/*
 * Drives the leaderboard screen. It exposes LiveData of gifters leaderboards built from the
 * repository, sends tracking events, follows or unfollows users, opens profiles through the
 * bridge, and emits navigation events for the info screen and for closing. On creation it loads
 * the current user and stream level on IO and copies the user id into the repository. Item lists
 * come back through handleLeaderBoardItems, which prepends a reset header and attaches the user's
 * own rank. Navigation values and toasts are switched to Main, because LiveData.value and Toast
 * must run on the main thread.
 */
package com.peltaza.app.leaderboard.data

import android.app.Activity
import android.app.Application
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.feature.streams.data.StreamTrackingHelper
import com.peltaza.app.feature.streams.data.StreamsRepository
import com.peltaza.app.leaderboard.LeaderBoardBridge
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LeaderBoardViewModel(
    application: Application,
    val bridge: LeaderBoardBridge,
    private val repository: StreamsRepository,
    val leaderBoardRepository: LeaderBoardRepository,
    val trackingHelper: StreamTrackingHelper
) : BaseViewModel(application) {

    sealed class NavigationEvent {
        object OpenInfo : NavigationEvent()
        object Close : NavigationEvent()
    }

    /**
     * Filled in by the init coroutine. It is null until that coroutine runs, or if the bridge
     * returns no user.
     */
    var ownerUser: SimpleUser? = null
    /**
     * Starts at 1 and is replaced by the bridge's value once init finishes.
     */
    var ownerStreamLevel: Int? = 1
    /**
     * Carries OpenInfo or Close to observers and is only set from the Main dispatcher.
     */
    val navigationEventEmitter = MutableLiveData<NavigationEvent>()

    init {
        viewModelScope.launch(IO) {
            ownerUser = bridge.getCurrentUser()
            // The repository gets -1 when there is no current user.
            leaderBoardRepository.ownerId = ownerUser?.id ?: -1
            val balance = bridge.getStreamBalance()
            balance.streamerCoins
            ownerStreamLevel = bridge.getUserStreamLevel()
        }
    }

    /**
     * Each call creates a new LiveData over a fresh repository flow. asLiveData collects only
     * while that LiveData has active observers.
     */
    fun leaderBoardGiftersLiveData(
        category: LeaderBoardCategoryEntity.Category,
        userType: LeaderBoardCategoryEntity.UserType
    ): LiveData<LeaderBoardInfo> {
        return LeaderBoardGiftersLiveDataMap(
            leaderBoardRepository.fetchLeaderboards(category, userType),
            this,
            category,
            userType
        ).asLiveData()
    }

    /**
     * Builds the list the screen shows. For WEEKLY, a list [a, b] becomes [header, a, b]. For a
     * category whose reset resource is 0, it stays [a, b]. The user's own rank is looked up before
     * the list is assembled.
     */
    internal suspend fun handleLeaderBoardItems(
        list: List<LeaderBoardInfo.Item>,
        category: LeaderBoardCategoryEntity.Category,
        type: LeaderBoardCategoryEntity.UserType
    ): LeaderBoardInfo {
        val result = ArrayList<LeaderBoardInfo.Item>()
        // Throws if the bridge has no current user, because getMe asserts a non-null user.
        val myIndexData = getMe(type, category)
        val headerTextRes = getResetDescriptionRes(category)
        if (headerTextRes != 0) {
            LeaderBoardInfo.Item.LeaderBoardResetDescHeaderItem(headerTextRes)
                .also { result.add(0, it) }
        }
        result.addAll(list)
        return LeaderBoardInfo(result, myIndexData)
    }

    /**
     * The pageview event is enqueued right away, and the repository load then runs on IO.
     */
    fun loadGiftersLeaderBoard() {
        trackingHelper.trackService.trackEvent("pageview_LiveStreamSectionLeaderboard").enqueue(TrackingRequestCallback)
        viewModelScope.launch(IO) {
            leaderBoardRepository.loadGiftersLeaderBoard()
        }
    }

    fun close() {
        trackingHelper.trackService.trackEvent("click_LiveStreamSectionLeaderboardClose").enqueue(TrackingRequestCallback)
        viewModelScope.launch(Main) {
            navigationEventEmitter.value = NavigationEvent.Close
        }
    }

    /**
     * A follow or unfollow is tracked and sent with the category's context and source. The local
     * row is updated only on success, so the list shows the new state without refetching.
     */
    fun followStreamer(streamerId: Long, follow: Boolean, category: LeaderBoardCategoryEntity.Category) {
        viewModelScope.launch(IO) {
            try {
                trackingHelper.trackClickFollow(follow, streamerId, category.ctx)
                val action = if (follow) "follow" else "unfollow"
                val result = repository.followUser(action, streamerId, category.source)
                // Both a failed call and a result other than true take the error branch.
                if (result.getOrNull() == true) {
                    val selected = leaderBoardRepository.dao.getUser(streamerId)
                    if (selected != null) {
                        leaderBoardRepository.dao.update(selected.copy(followed = follow))
                    }
                } else {
                    withContext(Main) {
                        val errorResponse = result.errorResponseOrNull()
                        // Falls back to the generic error string when the response carries no
                        // message.
                        val errorMessage = errorResponse?.error?.message ?: getString(R.string.general_error)
                        Toast.makeText(getApplication(), errorMessage, Toast.LENGTH_LONG).show()
                    }
                }
            } catch (throwable: Throwable) {
                AnalyticsLogger.logException(throwable)
            }
        }
    }

    fun openProfile(activity: Activity, user: LeaderBoardInfo.Item.LeaderBoardUser, ctx: String) {
        trackingHelper.trackClickOpenProfileFromLeaderBoard(ctx)
        // Maps the numeric gender to the enum. An unknown value becomes Gender.NONE.
        val gender = Gender.values().firstOrNull { it.type == user.genderValue } ?: Gender.NONE
        val u = SimpleUser(user.id, user.name, user.avatarUrl, gender, user.isOnline)
        bridge.openProfile(activity, u, ctx)
    }

    fun openProfile(activity: Activity, follow: LeaderBoardInfo.Item.ProfileCommonFollow, ctx: String) {
        trackingHelper.trackClickOpenProfileFromLeaderBoard(ctx)
        val gender = Gender.values().firstOrNull { it.type == follow.genderValue } ?: Gender.NONE
        // A ProfileCommonFollow has no online state, so false is passed.
        val u = SimpleUser(follow.id, follow.name, follow.avatarUrl, gender, false)
        bridge.openProfile(activity, u, ctx)
    }

    /**
     * The check and any delayed opening run inside this IO coroutine and are cancelled along with
     * the view model.
     */
    fun checkAndShowInfoScreen(type: LeaderBoardCategoryEntity.UserType) {
        viewModelScope.launch(IO) {
            CheckAndShowInfoScreenCoroutine(this@LeaderBoardViewModel, type)()
        }
    }

    fun openInfoInternal() {
        viewModelScope.launch(Main) {
            navigationEventEmitter.value = NavigationEvent.OpenInfo
            trackingHelper.trackService.trackEvent("pageview_LiveStreamSectionLeaderboardInfo").enqueue(TrackingRequestCallback)
        }
    }

    /**
     * Returns a string resource id for WEEKLY or DAILY and 0 for any other category.
     * handleLeaderBoardItems treats 0 as no header.
     */
    fun getResetDescriptionRes(type: LeaderBoardCategoryEntity.Category): Int {
        return when (type) {
            LeaderBoardCategoryEntity.Category.WEEKLY -> R.string.stream_leader_board_weekly_reset_info
            LeaderBoardCategoryEntity.Category.DAILY -> R.string.stream_leader_board_daily_reset_info
            else -> 0
        }
    }

    /**
     * Returns null when there is no stored row for this user, type and category, or when that row
     * has no index.
     */
    suspend fun getMe(type: LeaderBoardCategoryEntity.UserType,
                      category: LeaderBoardCategoryEntity.Category): LeaderBoardInfo.Me? {
        // Throws NullPointerException if the bridge has no current user.
        val myId = bridge.getCurrentUser()!!.id
        return leaderBoardRepository.dao.fetchLeaderboardMe(myId, type, category)?.let {
            if (it.index != null) {
                LeaderBoardInfo.Me(it.index, it.score)
            } else null
        }
    }
}
