/*
 * Empty abstract supertype that every *MeLevelEntity class in this package extends.
 */
package com.peltaza.app.streamlevelsystem.me.entity

abstract class BaseMeLevelEntity
