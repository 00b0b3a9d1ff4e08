/*
 * Implements VideoTabBridge by giving the video tab module app-side pieces: a feature flag read
 * from stored funnel settings, fragments for filtering, story recording and the gifters
 * leaderboard, a stream close callback and a container view id. The class keeps no state beyond
 * its three constructor dependencies, so each factory call builds a new object.
 */
package com.peltaza.app.videotab

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment

import com.peltaza.app.R
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.feature.streams.StreamCloseReason
import com.peltaza.app.leaderboard.ui.LeaderBoardGiftersFragment
import com.peltaza.app.presentation.ui.dialogs.StoryBoardFilterBottomSheetDialog
import com.peltaza.app.presentation.ui.dialogs.StoryBoardFilterListener
import com.peltaza.app.presentation.ui.fragments.stories.record.RecordLiveCoverFragment
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.streams.LiveStreamCloseCallback
import com.peltaza.app.videotab.data.VideoTabBridge

/**
 * This implementation has bridge utilities that connect the fragments and activities of this module to the rest of the app.
 */

class VideoTabBridgeImpl(
    private val preferencesHelper: PreferencesHelper,
    private val notificationCenter: InAppNotificationCenter,
    private val trackService: TrackService
) : VideoTabBridge {

    override suspend fun isExperienceTabEnabled(): Boolean =
        preferencesHelper.getFunnelSettings().experienceTab ?: false

    override fun createFilterFragment(onClose: (Boolean) -> Unit): Fragment = StoryBoardFilterBottomSheetDialog().apply {
        // Wraps onClose in a StoryBoardFilterListener, so each onUpdate call passes its
        // applyFilter flag straight through to the caller.
        this.storyBoardFilterListener = object : StoryBoardFilterListener {
            override fun onUpdate(applyFilter: Boolean) {
                onClose(applyFilter)
            }
        }
    }

    override fun createRecordStoryFragment(): Fragment = RecordLiveCoverFragment.newInstance("storyTab", null)

    override fun createStreamsLeaderBoardFragment(): Fragment = LeaderBoardGiftersFragment()

    /**
     * A LiveStreamCloseCallback is returned where a function type is expected, so callers invoke
     * it directly with a StreamCloseReason.
     */
    override fun getLiveStreamCloseCallback(activity: ComponentActivity): (StreamCloseReason) -> Unit =
        LiveStreamCloseCallback(activity, notificationCenter, trackService)

    override fun contentID(): Int = R.id.contentStack
}
