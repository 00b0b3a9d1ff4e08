/*
 * Pairs a description with a list of StreamLevelConfig entries as one BaseMeLevelEntity.
 */
package com.peltaza.app.streamlevelsystem.me.entity

import com.peltaza.app.feature.streams.level.StreamLevelConfig

data class BadgeMeLevelEntity(
    val description: String,
    val levelList: List<StreamLevelConfig>
) : BaseMeLevelEntity()
