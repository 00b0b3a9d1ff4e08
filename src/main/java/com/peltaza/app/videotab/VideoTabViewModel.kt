/*
 * Builds the discovery tab list once, at construction, and publishes it through
 * pagerLiveDataEmitter. The experience tab is added only when the bridge reports it enabled, and
 * the stream tab always comes last. Two other LiveData emitters carry events for the fragment and
 * its parent.
 */
package com.peltaza.app.videotab

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peltaza.app.R
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.experience.remote.ExperienceAnalytics
import com.peltaza.app.experienceV2.ui.all.AllExperiencePageFragment
import com.peltaza.app.videotab.data.DiscoveryTab
import com.peltaza.app.videotab.data.VideoTabBridge
import com.peltaza.app.videotab.stream.presentation.StreamTabFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoTabViewModel(
    app: Application,
    val liveStreamAnalytics: Analytics,
    val experienceAnalytics: ExperienceAnalytics,
    val tabBridge: VideoTabBridge
) : BaseViewModel(app) {

    /**
     * Has no initial value, so observers see null until the background coroutine posts the list.
     */
    val pagerLiveDataEmitter = MutableLiveData<List<DiscoveryTab>>()
    val fragmentEventsEmitter = MutableLiveData<FragmentEvent>()
    val parentFragmentEventsEmitter = MutableLiveData<ParentFragmentEvent>()

    init {
        startConnectivityMonitoring()
        // Runs on the IO dispatcher because isExperienceTabEnabled suspends and its shown
        // implementation reads stored preferences.
        viewModelScope.launch(Dispatchers.IO) {
            val list = arrayListOf<DiscoveryTab>()

            // If this is enabled the list is [EXPERIENCE, STREAM], and if it is disabled the list
            // is [STREAM].
            if (tabBridge.isExperienceTabEnabled()) {
                list.add(
                    DiscoveryTab(
                        DiscoveryTab.Identifier.EXPERIENCE,
                        getString(R.string.discovery_experience_tab_name),
                        AllExperiencePageFragment::class.simpleName ?: "",
                        "",
                        0
                    )
                )
            }

            list.add(
                DiscoveryTab(
                    DiscoveryTab.Identifier.STREAM,
                    getString(R.string.live),
                    StreamTabFragment::class.simpleName ?: "",
                    getString(R.string.stream_go_live),
                    R.drawable.ic_play_circle_filled_black_24dp
                )
            )

            // postValue is used because this coroutine runs off the main thread, where setValue is
            // not allowed.
            pagerLiveDataEmitter.postValue(list)
        }
    }
}
