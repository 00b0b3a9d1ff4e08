/*
 * Connects live-stream state to the bundles holder fragment: it keeps the fragment's shown user
 * name in step with the versus side and sends tracking events for continue clicks and locked gift
 * sends. Each hook gets its view models through Koin's sharedViewModel on the fragment, so they
 * are the instances shared with the host. Every event goes through the stream's tracking service
 * and is enqueued with TrackingRequestCallback.
 */
package com.peltaza.app.feature.streams.bundles

import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.boost.BoostViewModel
import com.peltaza.app.gifts.ui.BundlesViewModel
import com.peltaza.app.gifts.ui.fragments.BundlesHolderFragment
import com.peltaza.app.gifts.ui.fragments.BundlesHolderHelper
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class StreamBundlesHolderHelper : BundlesHolderHelper() {
    override fun init(fragment: BundlesHolderFragment) {
        val liveStreamViewModel: LiveStreamViewModel by fragment.sharedViewModel()
        // Observing with viewLifecycleOwner means init must run once the fragment's view exists;
        // each side change re-reads that side's user, and a missing user passes null to
        // updateUserName.
        liveStreamViewModel.versusSideLiveData.asLiveData().observe(fragment.viewLifecycleOwner) {
            fragment.updateUserName(liveStreamViewModel.getVersusStreamUserBySide()?.user?.name)
        }
    }

    override fun trackContinueClick(fragment: BundlesHolderFragment) {
        // Values are current LiveData snapshots, so anything not yet loaded is sent as null.
        fragment.lifecycleScope.launch {
            val config = fragment.config
            val liveStreamViewModel: LiveStreamViewModel by fragment.sharedViewModel()
            val boostViewModel: BoostViewModel by fragment.sharedViewModel()
            val bundlesViewModel: BundlesViewModel by fragment.sharedViewModel()

            val sourceKey = config.bundleSource.trackKey()
            val streamInfo = liveStreamViewModel.streamInfoLiveData.value
            val boostStatusEntity = boostViewModel.boostStatusLiveData.value
            val trackingHelper = liveStreamViewModel.trackingHelper
            // For example, a trackKey of "boost" gives "click_boost_continue".
            val event = "click_${sourceKey}_continue"
            val bundle = bundlesViewModel.findSelected(config.bundleSource)

            // LinkedHashMap keeps keys in insertion order; null values stay as entries.
            val params = LinkedHashMap<String, Any?>()
            params["stream_id"] = streamInfo?.id
            params["screenState"] = boostStatusEntity?.stateForTrack()
            params["bundle_key"] = bundle?.key
            // -1 is sent when the streamer is unknown
            val streamerId = streamInfo?.streamer?.user?.id ?: -1L
            // The event is tagged with the streamer id and the "stream" context.
            trackingHelper.trackService.trackEventAndCtx(event, params.toJson(), streamerId, "stream")
                .enqueue(TrackingRequestCallback)
        }
    }

    /**
     * Sends a fixed event with no params, straight away rather than in a coroutine.
     */
    override fun trackGiftSendLocking(fragment: BundlesHolderFragment) {
        val liveStreamViewModel: LiveStreamViewModel by fragment.sharedViewModel()
        liveStreamViewModel.trackingHelper.trackService.trackEvent("click_stream_gift_sent_locked")
            .enqueue(TrackingRequestCallback)
    }
}
