/*
 * Compares two nullable live talk configs with equals, so two nulls count as equal.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.StreamInfo

val LiveTalkFlowEquality: (StreamInfo.LiveTalkConfig?, StreamInfo.LiveTalkConfig?) -> Boolean
    get() = { oldConfig, newConfig ->
        oldConfig == newConfig
    }
