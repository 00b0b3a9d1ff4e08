/*
 * Activity levels whose toString gives lowercase labels; AVERAGE prints as "medium".
 */
package com.peltaza.app.boost.data

enum class BoostActivity {
    LOW {
        override fun toString() = "low"
    },
    AVERAGE {
        override fun toString() = "medium"
    },
    HIGH {
        override fun toString() = "high"
    }
}
