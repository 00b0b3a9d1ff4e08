/*
 * Pauses or resumes the video in each VideoSupportFragment whenever the activity's back stack
 * changes. A fragment of another tab is paused. With an empty stack the fragment resumes.
 * Otherwise it plays only if it is the fragment on top of the back stack. Reads the activity's
 * current tab and its shared supportFragmentManager.
 */
package com.peltaza.app.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import com.peltaza.app.presentation.ui.fragments.VideoSupportFragment

internal class BackStackChangedListener(private val activity: MainActivity) : FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        activity.supportFragmentManager.fragments
            .filterIsInstance<VideoSupportFragment>()
            .forEach { fragment ->
                // -2 marks a fragment of another tab; -1 means the back stack is empty
                val idx = if (fragment.isBelongsToTab(activity.tab)) {
                    // Index of the topmost entry, so three entries give 2.
                    activity.supportFragmentManager.backStackEntryCount - 1
                } else {
                    -2
                }
                when {
                    idx <= -2 -> fragment.pauseCurrentVideo()
                    idx == -1 -> fragment.resumeCurrentVideo()
                    else -> {
                        val entry = activity.supportFragmentManager.getBackStackEntryAt(idx)
                        val tagEntry = entry.name
                        // If no fragment carries the entry's name as its tag, the last fragment
                        // the manager holds counts as the top.
                        val topFragment = activity.supportFragmentManager.findFragmentByTag(tagEntry) ?: activity.supportFragmentManager.fragments.lastOrNull()
                        if (topFragment == fragment) {
                            // A top fragment that has not yet reached STARTED is left untouched
                            // rather than resumed.
                            if ((fragment as Fragment).lifecycle.currentState >= Lifecycle.State.STARTED) {
                                fragment.resumeCurrentVideo()
                            }
                        } else {
                            // Another fragment covers this one, so its video stops.
                            fragment.pauseCurrentVideo()
                        }
                    }
                }
            }
    }
}
