/*
 * Boost lifecycle states whose toString returns each constant's lowercase name.
 */
package com.peltaza.app.boost.data

enum class BoostState {

    Active {
        override fun toString(): String = "active"
    },
    Charging {
        override fun toString(): String = "charging"
    },
    Available {
        override fun toString(): String = "available"
    }
}
