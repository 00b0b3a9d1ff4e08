package com.peltaza.app.streamlevelsystem.me.entity

/**
 * Section title row placed before each level-screen section.
 */
data class TitleMeLevelEntity(
    val title: String
) : BaseMeLevelEntity()
