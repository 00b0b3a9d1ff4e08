/*
 * Carries the header values as one BaseMeLevelEntity: the avatar URL, name and level config, the
 * current and maximum level, and the current and maximum progress.
 */
package com.peltaza.app.streamlevelsystem.me.entity

import com.peltaza.app.feature.streams.level.StreamLevelConfig

data class HeaderMeLevelEntity(
    val avatarUrl: String,
    val levelConfig: StreamLevelConfig,
    val name: String,
    val level: Int,
    val maxLevel: Int,
    val currentProgress: Int,
    val maxProgress: Int
) : BaseMeLevelEntity()
