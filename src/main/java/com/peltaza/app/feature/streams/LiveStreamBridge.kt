/*
 * Declares what the live stream feature calls into outside itself: opening profile, contest and
 * gift screens, reading the current user, balance and settings, listening to stream events and
 * connection state, and showing rewarded video. It adds these members to those inherited from
 * GiftsBundlesBridge. Members marked suspend must run inside a coroutine, while the others can be
 * called directly from UI code.
 */
package com.peltaza.app.feature.streams

import android.app.Activity
import androidx.fragment.app.Fragment
import com.peltaza.app.common.ads.AdsLoadControllerRewardedListener
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.gifts.GiftsBundlesBridge
import com.peltaza.app.gifts.entity.StreamBalance
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.gifts.ui.fragments.BundlesHolderFragment
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

interface LiveStreamBridge : GiftsBundlesBridge {

    fun openStreamContestFragment(context: Activity, streamId: Long?, contestId: Long)
    fun isKickOutPromptShowed(): Boolean
    fun setKickOutPromptShowed(value: Boolean)
    suspend fun refreshUserData()
    suspend fun refreshAllNeededSettings()
    /**
     * Each event arrives as a raw JSONObject, so callers parse its fields themselves.
     */
    suspend fun listenLiveStreamEvents(): Flow<JSONObject>
    suspend fun listenConnectionState(): Flow<Boolean>
    /**
     * The result is nullable, so callers must handle getting no user back.
     */
    suspend fun getCurrentUser(): SimpleUser?

    fun getTermsOfServiceUrl(): String?

    fun showRewardedVideo(activity: Activity, rewardedVideoCallback: AdsLoadControllerRewardedListener)

    fun openProfileFromStreamStatistic(context: Activity, user: SimpleUser, fromScreen: String)

    fun openProfileFromStream(context: Activity, user: SimpleUser, fromScreen: String)

    fun getProfileGiftScreenFragment(user: SimpleUser, source: StreamGiftSource): BundlesHolderFragment

    /**
     * Takes the fragment the view model is requested for and returns a Lazy that the caller reads
     * on first use.
     */
    fun getNewGiftsProfileViewModel(streamBundlesFragment: Fragment): Lazy<GiftsViewModel>
    suspend fun getStreamBalance(): StreamBalance
    suspend fun shouldShowShareButtonTooltip(): Boolean

}
