/*
 * A BaseMeLevelEntity with no members. It is not a data class, so instances compare by identity.
 */
package com.peltaza.app.streamlevelsystem.me.entity

class DividerMeLevelEntity : BaseMeLevelEntity()
