/*
 * Gson fills two private ints from the JSON keys "ft" and "in", and both default to 0. Equality
 * and hashing use both values, and toString joins them with a comma, for example "5,11".
 */
package com.peltaza.app.filling.data.model

import com.google.gson.annotations.SerializedName

class MappedMetrics {

    @SerializedName("ft")
    private var ft: Int = 0

    @SerializedName("in")
    private var inch: Int = 0

    override fun toString(): String {
        return ft.toString() + "," + inch
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MappedMetrics) return false

        if (ft != other.ft) return false
        return inch == other.inch
    }

    override fun hashCode(): Int {
        var result = ft
        result = 31 * result + inch
        return result
    }
}
