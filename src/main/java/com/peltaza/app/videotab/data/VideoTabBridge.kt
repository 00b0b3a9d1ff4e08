package com.peltaza.app.videotab.data

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment

import com.peltaza.app.feature.streams.StreamCloseReason

/**
 * Interface defining the bridges connecting this module to the rest of the app.
 */

interface VideoTabBridge {
    /**
     * Suspends, so it must be called from a coroutine.
     */
    suspend fun isExperienceTabEnabled(): Boolean
    /**
     * onClose receives whether the filter should be applied.
     */
    fun createFilterFragment(onClose: (Boolean) -> Unit): Fragment
    fun createRecordStoryFragment(): Fragment
    fun createStreamsLeaderBoardFragment(): Fragment
    fun getLiveStreamCloseCallback(activity: ComponentActivity): (StreamCloseReason) -> Unit
    fun contentID(): Int

}
