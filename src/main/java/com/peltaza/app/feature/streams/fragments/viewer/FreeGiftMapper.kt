/*
 * Adapts StreamViewerSettings to its freeGift value through the androidx Function interface; the
 * result is typed Any? and may be null.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import androidx.arch.core.util.Function
import com.peltaza.app.feature.streams.entity.StreamViewerSettings

class FreeGiftMapper : Function<StreamViewerSettings, Any?> {
    override fun apply(input: StreamViewerSettings): Any? {
        return input.freeGift
    }
}
