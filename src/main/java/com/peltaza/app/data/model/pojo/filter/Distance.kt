/*
 * Holds a distance range and current setting, all three defaulting to zero.
 */
package com.peltaza.app.data.model.pojo.filter

import androidx.annotation.Keep

@Keep
data class Distance(
    var min: Int = 0,
    var max: Int = 0,
    var current: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Classes must match exactly, so a subclass instance never equals a Distance.
        if (javaClass != other?.javaClass) return false
        other as Distance
        return min == other.min && max == other.max && current == other.current
    }

    override fun hashCode(): Int {
        // Folds the fields as (min*31+max)*31+current, so min 1, max 2, current 3 gives 1026.
        var result = min
        result = 31 * result + max
        result = 31 * result + current
        return result
    }
}
