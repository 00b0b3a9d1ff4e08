/*
 * Three component states that ComponentStateColor maps to colors.
 */
package com.galmetia.design.system.common

enum class ComponentState {
    ACTIVE,
    ERROR,
    DEFAULT,
}
