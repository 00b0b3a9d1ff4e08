/*
 * Decides whether live streams are offered by reading the streamsAvailable flag from the funnel
 * settings in preferences. The owner settings passed in are not consulted.
 */
package com.peltaza.app.streams

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.feature.streams.utils.StreamFeatureToggle
import com.peltaza.app.owner.data.OwnerSettings

class LiveStreamsFeatureToggle(
    private val preferencesHelper: PreferencesHelper,
    private val ownerSettings: OwnerSettings
) : StreamFeatureToggle {

    override fun liveStreamsFeatureAvailable(): Boolean =
        preferencesHelper.getFunnelSettings().streamsAvailable

}
