/*
 * Carries no data; only its type sets it apart among BaseMeLevelEntity items.
 */
package com.peltaza.app.streamlevelsystem.me.entity

class SkeletonMeLevelEntity : BaseMeLevelEntity()
