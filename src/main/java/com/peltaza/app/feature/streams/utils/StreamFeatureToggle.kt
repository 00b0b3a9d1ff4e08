/*
 * Declares a single check for whether live streams are available.
 */
package com.peltaza.app.feature.streams.utils

interface StreamFeatureToggle {
    fun liveStreamsFeatureAvailable(): Boolean
}
