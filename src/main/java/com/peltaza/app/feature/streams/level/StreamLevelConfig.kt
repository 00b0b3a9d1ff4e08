/*
 * Holds one stream level's frame name, badge gradient colours and badge icon.
 */
package com.peltaza.app.feature.streams.level

import androidx.annotation.DrawableRes

data class StreamLevelConfig(
    val level: Int,
    val levelFrameSrc: String,
    val levelBadgeGradient: Pair<Int, Int>,
    @DrawableRes val badgeIconSrc: Int,
)
