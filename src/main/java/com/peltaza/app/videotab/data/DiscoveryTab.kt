/*
 * Describes one discovery tab: identifier, title, fragment class name, and fab text and drawable
 * resource.
 */
package com.peltaza.app.videotab.data

import androidx.annotation.DrawableRes

data class DiscoveryTab(
    val identifier: Identifier,
    val tabName: String,
    val fragmentName: String,
    val fabText: String,
    @DrawableRes val fabIcon: Int
) {
    enum class Identifier {
        EXPERIENCE, STREAM
    }
}
