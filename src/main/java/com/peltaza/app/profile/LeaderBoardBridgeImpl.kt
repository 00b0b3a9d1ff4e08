/*
 * Connects the leaderboard feature's LeaderBoardBridge to app services. The current user, coin
 * balance and stream level come from the owner repository and owner settings. Two "seen info"
 * flags live in shared preferences. Navigation goes through activity launchers, a Router deep link
 * or a navigation view model shared with the fragment's activity. Billing support is handed
 * entirely to a new BillingBridgeHelper. Each set* method writes the key its is* partner reads,
 * and nothing here resets them, so both flags only move from false to true.
 */
package com.peltaza.app.profile

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.common.BillingBridgeHelper
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.data.payment.BillingSupportBridge
import com.peltaza.app.common.navigation.deeplink.LocalDeeplinkHelper
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.gifts.entity.StreamBalance
import com.peltaza.app.leaderboard.LeaderBoardBridge
import com.peltaza.app.navigation.MainNavigationEvents
import com.peltaza.app.navigation.MainNavigationViewModel
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.routing.Router
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LeaderBoardBridgeImpl(
    private val ownerRefresher: OwnerUserRepository,
    private val ownerSettings: OwnerSettings,
    private val preferencesHelper: PreferencesHelper
) : LeaderBoardBridge, BillingSupportBridge by BillingBridgeHelper() {

    /**
     * The non-null assertion makes this throw NullPointerException when the repository has no
     * user, instead of returning null.
     */
    override suspend fun getCurrentUser(): SimpleUser = ownerRefresher.loadAsSimpleUser()!!

    /**
     * Keeps only the viewer and streamer coin counts from the loaded stream info and wraps them in
     * the leaderboard's own StreamBalance, viewer coins first.
     */
    override suspend fun getStreamBalance(): StreamBalance = ownerSettings.loadStreamInfo().let {
        StreamBalance(it.viewerCoins, it.streamerCoins)
    }

    /**
     * Throws NullPointerException when no level info has been loaded.
     */
    override suspend fun getUserStreamLevel(): Int = ownerSettings.loadStreamLevelInfo()!!.currentLevel

    /**
     * Reads false until setUserSeeStreamersLeaderBoardInfo has stored true under this same key.
     */
    override suspend fun isUserSeeStreamersLeaderBoardInfo(): Boolean {
        return preferencesHelper.sharedPreferences.getBoolean("IS_USER_SEE_STREAM_LEADER_BOARD_SCREEN", false)
    }

    override suspend fun isUserSeeViewersLeaderBoardInfo(): Boolean {
        return preferencesHelper.sharedPreferences.getBoolean("IS_USER_SEE_VIEWERS_LEADER_BOARD_SCREEN", false)
    }

    override fun joinStream(id: Long, fragment: Fragment) {
        // sharedViewModel resolves the view model scoped to the fragment's host activity, so the
        // JoinToStream event reaches that activity's navigation observers.
        fragment.sharedViewModel<MainNavigationViewModel>().value.let { mainNavigationViewModel ->
            mainNavigationViewModel.navigationLiveEvent.postValue(
                MainNavigationEvents.LiveStream.JoinToStream(id)
            )
        }
    }

    /**
     * The cast requires an activity that implements Router; any other activity throws
     * ClassCastException. The tab is opened through a locally built deep link.
     */
    override fun openLiveStreamsTab(activity: FragmentActivity) {
        (activity as Router).openDeepLink(
            LocalDeeplinkHelper.createLocalLink("stories_tab", "IN_APP")
        )
    }

    override fun openProfile(activity: Activity, user: SimpleUser, currentPage: String) {
        FragmentContainerActivity.newInstanceProfile(activity, user.id, currentPage)
    }

    /**
     * Only the id is wrapped in a User before ThreadActivity is started.
     */
    override fun openThread(activity: Activity, userId: Long, currentPage: String) {
        ThreadActivity.newInstance(activity, User(userId), currentPage)
    }

    override suspend fun setUserSeeStreamersLeaderBoardInfo() {
        // apply saves asynchronously and returns at once, but later reads of these preferences in
        // this process already see true.
        preferencesHelper.sharedPreferences.edit()
            .putBoolean("IS_USER_SEE_STREAM_LEADER_BOARD_SCREEN", true)
            .apply()
    }

    override suspend fun setUserSeeViewersLeaderBoardInfo() {
        preferencesHelper.sharedPreferences.edit()
            .putBoolean("IS_USER_SEE_VIEWERS_LEADER_BOARD_SCREEN", true)
            .apply()
    }
}
