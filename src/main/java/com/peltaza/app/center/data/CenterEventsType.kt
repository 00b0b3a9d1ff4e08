/*
 * Maps each center event category to a fixed integer code held in type.
 */
package com.peltaza.app.center.data

enum class CenterEventsType(@JvmField val type: Int) {
    ALL(0),
    LIKES(1),
    MATCHES(2),
    VISITS(3),
    MY_LIKES(4),
    GIFTS(14)
}
