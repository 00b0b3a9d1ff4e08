/*
 * Declares what the leaderboard needs from the rest of the app: navigation that takes a host
 * activity or fragment, and suspending reads of the current user, stream level and balance.
 */
package com.peltaza.app.leaderboard

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.gifts.entity.StreamBalance

interface LeaderBoardBridge {
     fun openProfile(activity: Activity, user: SimpleUser, username: String)
     fun openThread(activity: Activity, threadId: Long, streamId: String)
     fun joinStream(streamId: Long, fragment: Fragment)
     suspend fun getCurrentUser(): SimpleUser
     suspend fun getUserStreamLevel(): Int
     suspend fun getStreamBalance(): StreamBalance
     /**
      * Each of these checks pairs with a setter below, one pair for streamers and one for viewers.
      */
     suspend fun isUserSeeStreamersLeaderBoardInfo(): Boolean
     suspend fun isUserSeeViewersLeaderBoardInfo(): Boolean
     suspend fun setUserSeeViewersLeaderBoardInfo()
     suspend fun setUserSeeStreamersLeaderBoardInfo()
     fun openLiveStreamsTab(activity: FragmentActivity)

}
