/*
 * Lets video-holding fragments report their tab and pause or resume the current video.
 */
package com.peltaza.app.presentation.ui.fragments

import com.peltaza.app.presentation.ui.activities.main.TabControl

interface VideoSupportFragment {
    fun isBelongsToTab(tab: TabControl) : Boolean
    fun pauseCurrentVideo()
    fun resumeCurrentVideo()
}
