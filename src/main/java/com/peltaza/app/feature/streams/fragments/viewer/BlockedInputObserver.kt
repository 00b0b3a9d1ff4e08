/*
 * Watches viewer settings and, each time they arrive marked blocked, starts a
 * BlockedInputCollector on the fragment's lifecycle scope, deferred until the lifecycle is at
 * least started.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.peltaza.app.feature.streams.entity.StreamViewerSettings
import com.peltaza.app.feature.streams.utils.ChatInputDelegate

class BlockedInputObserver(
    private val fragment: StreamViewerFragment,
    private val delegate: ChatInputDelegate

) : Observer<StreamViewerSettings> {

    override fun onChanged(value: StreamViewerSettings?) {
        // Null settings count as not blocked.
        if (value?.isBlocked == true) {
            fragment.lifecycleScope.launchWhenStarted(BlockedInputCollector(delegate))
        }
    }
}
