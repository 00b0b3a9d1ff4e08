/*
 * Implements the stream feature's bridge to the rest of the app. It routes bundle purchases
 * through one shared billing helper, turns socket events into stream flows, reads owner data,
 * stream settings and preference flags, and opens profile, gift and contest screens. The billing
 * flow spans calls: bindActivity attaches the activity, buyBundle starts a purchase, and
 * onActivityResult forwards results to the same wrapper. The helper's billingInProgress flag is
 * the state reported by billingProcessing.
 */
package com.peltaza.app.streams

import android.app.Activity
import android.content.Intent
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.BillingBridgeHelper
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.common.SubscriptionConstants
import com.peltaza.app.common.ads.AdsLoadControllerRewardedListener
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.data.payment.BillingSupportBridge
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.feature.streams.LiveStreamActivity
import com.peltaza.app.feature.streams.LiveStreamBridge
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.gifts.entity.StreamBalance
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamBundleSource
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.gifts.ui.fragments.BundlesHolderFragment
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.policy.PolicyUrlResolver
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.profile.data.gifts.ClosableProfileGiftsFragment
import com.peltaza.app.profile.data.gifts.profileGiftsViewModel
import com.peltaza.app.socket.SocketNotifier
import com.peltaza.app.stream.components.contest.StreamsContestBottomSheet
import kotlin.NoWhenBranchMatchedException
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

@Suppress("UNUSED_PARAMETER")
class LiveStreamBridgeApp(
    private val ownerRefresher: OwnerUserRepository,
    private val ownerSettings: OwnerSettings,
    private val preferencesHelper: PreferencesHelper,
    private val policyUrlResolver: PolicyUrlResolver,
    private val commonSettingsRepository: CommonSettingsRepository,
) : LiveStreamBridge, BillingSupportBridge {

    /**
     * One helper per instance, so the attached activity, forwarded results and the in-progress
     * flag all refer to the same billing wrapper.
     */
    private val billingHelper = BillingBridgeHelper()

    override fun bindActivity(activity: FragmentActivity) {
        billingHelper.billingWrapper.attachBillingActivity(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        billingHelper.billingWrapper.onActivityResult(requestCode, resultCode, data)
    }

    override fun billingProcessing(): Boolean = billingHelper.billingInProgress

    override suspend fun buyBundle(
        bundle: StreamBundle,
        source: StreamBundleSource,
        extras: Map<String, Any>
    ): Boolean = suspendCancellableCoroutine { sub ->

        val additionalData = JSONObject(extras).apply { put("bundle_key", bundle.key) }
        // For a track key such as "gift_panel" this yields "bought_gift_panel".
        val paymentPlace = "bought_${source.trackKey()}"

        // purchase context code by the source's position in StreamBundleSource
        val context = when (source.ordinal) {
            0 -> 55
            1 -> 57
            2, 3 -> 59
            // Ordinal 4 gets the same code as ordinal 0, and ordinals 2 and 3 share one code; any
            // ordinal from 5 up throws.
            4 -> 55
            else -> throw NoWhenBranchMatchedException()
        }

        val sku = bundle.key
        val price = bundle.price


        // The owner id defaults to -1 when the key is absent, so a missing id and a stored -1 are
        // treated the same way.
        OwnerPrefs.sharedPreferences.getLong("ownerId", -1L).also {  userId ->
            if (userId == -1L) {
                // The continuation is resumed with false before logging, and the return leaves the
                // lambda so no purchase starts and the in-progress flag stays unchanged.
                sub.resume(false)
                AnalyticsLogger.log(
                    "makePurchase: owner id == -1, " +
                            "context purchase:$context, sku $sku, price: $price"
                )
                return@suspendCancellableCoroutine
            }


            // Set before the purchase call so billingProcessing already reports true while the
            // wrapper is working.
            billingHelper.billingInProgress = true

            val type = SubscriptionConstants.getTrackPurchaseCtx(context)

            // The continuation goes to the listener, so on this path buyBundle returns only when
            // that listener resumes it.
            val listener = BillingBridgeHelper.PurchaseListener(
                billingHelper,
                paymentPlace,
                additionalData,
                type,
                sub
            )
            billingHelper.billingWrapper.buyPurchase(context, userId, sku, listener)
        }

    }

    override suspend fun refreshAllNeededSettings() {
        commonSettingsRepository.refreshAllNeededSettings()
    }

    override suspend fun listenLiveStreamEvents(): Flow<JSONObject> {
        // Each call opens its own listenEvents flow, keeps only StreamEvent items and emits their
        // JSON payloads.
        return SocketNotifier.listenEvents().filterIsInstance<SocketNotifier.NodeEvent.StreamEvent>().map { it.pureJsonObject }
    }

    override suspend fun listenConnectionState(): Flow<Boolean> {
        // Every ConnectionState event maps to true only when it is CONNECTED; any other state
        // emits false.
        return SocketNotifier.listenEvents().filterIsInstance<SocketNotifier.NodeEvent.ConnectionState>()
            .map { it is SocketNotifier.NodeEvent.ConnectionState.CONNECTED }
    }

    override fun getNewGiftsProfileViewModel(fragment: Fragment): Lazy<GiftsViewModel> {
        return fragment.profileGiftsViewModel()
    }

    override suspend fun getStreamBalance(): StreamBalance {
        ownerSettings.loadStreamInfo().let {
            // The balance is built positionally, with viewer coins first and streamer coins
            // second.
            return StreamBalance(it.viewerCoins, it.streamerCoins)
        }
    }

    override suspend fun refreshUserData() {
        ownerRefresher.updateUser()
    }

    override suspend fun getCurrentUser(): SimpleUser {
        // A null user from the repository throws NullPointerException here instead of returning.
        return ownerRefresher.loadAsSimpleUser()!!
    }

    override suspend fun getUserStreamLevel(): Int {
        // A missing level record likewise throws NullPointerException.
        return ownerSettings.loadStreamLevelInfo()!!.currentLevel
    }

    override fun getTermsOfServiceUrl(): String = policyUrlResolver.getTermsOfService().toString()

    override suspend fun shouldShowShareButtonTooltip(): Boolean {
        // The tooltip shows once. The first call reads the default true, stores false and returns
        // true, and every later call returns false.
        preferencesHelper.sharedPreferences.getBoolean("share_stream_button_tooltip", true).also { show ->
            if (show) {
                preferencesHelper.sharedPreferences.edit { putBoolean("share_stream_button_tooltip", false) }
            }
            return show
        }
    }

    override fun getProfileGiftScreenFragment(
        user: SimpleUser,
        source: StreamGiftSource
    ): BundlesHolderFragment {
        return ClosableProfileGiftsFragment().apply {
            // The fragment reads the user and the source enum name under these keys. bundleOf
            // throws if SimpleUser is not a type a Bundle can hold.
            arguments = bundleOf(".user" to user, ".sourceArg" to source.name)
        }
    }

    override fun openStreamContestFragment(
        activity: Activity,
        contestId: Long?,
        streamId: Long
    ) {
        StreamsContestBottomSheet.newInstance(streamId, contestId)
            .show(
                (activity as? LiveStreamActivity)?.supportFragmentManager ?: return,
                "StreamsContestBottomSheet"
            )
    }

    override fun openProfile(activity: Activity, userId: Long, pageView: String) {
        activity.startActivity(FragmentContainerActivity.intentProfile(activity, userId, pageView, true))
    }

    override fun openProfileFromStream(
        activity: Activity,
        user: SimpleUser,
        pageView: String
    ) = openProfile(activity, user.id, pageView)

    override fun openProfileFromStreamStatistic(
        activity: Activity,
        user: SimpleUser,
        pageView: String
    ) {
        // Unlike openProfile, this builds the intent by hand, with the extras and the no-animation
        // flag set directly instead of through intentProfile.
        val intent = Intent(activity, FragmentContainerActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            putExtra("witch_fragment", 10)
            putExtra("userId", user.id)
            putExtra("ctx", pageView)
        }
        activity.startActivity(intent)
    }

    override fun isKickOutPromptShowed(): Boolean {
        // Reads false until setKickOutPromptShowed has stored a value.
        return preferencesHelper.sharedPreferences.getBoolean("kickOutPromptShowed", false)
    }

    override fun setKickOutPromptShowed(value: Boolean) {
        // The core-ktx edit block applies the change asynchronously, so the write is not committed
        // before this method returns.
        preferencesHelper.sharedPreferences.edit {
            putBoolean("kickOutPromptShowed", value)
        }
    }

    override fun showRewardedVideo(activity: Activity, listener: AdsLoadControllerRewardedListener) {
        StreamPrefs.sharedPreferences.getString("rewardedVideoSlot", "")
    }

}
