/*
 * Holds four integer beauty settings and compares them by value, with equals, hashCode and
 * toString written out over all four fields in the same order.
 */
package com.peltaza.app.provider.video

class BeautyOptions(
    val contrastLevel: Int,

    val lightening: Int,

    val smoothness: Int,

    val redness: Int,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BeautyOptions) return false

        if (contrastLevel != other.contrastLevel) return false
        if (lightening != other.lightening) return false
        if (smoothness != other.smoothness) return false
        if (redness != other.redness) return false

        return true
    }

    /**
     * Folds the fields with multiplier 31, wrapping on Int overflow; for (1, 2, 3, 4) the result
     * goes 1, 33, 1026, 31810.
     */
    override fun hashCode(): Int {
        var result = contrastLevel
        result = 31 * result + lightening
        result = 31 * result + smoothness
        result = 31 * result + redness
        return result
    }

    override fun toString(): String {
        return "BeautyOptions(contrastLevel=$contrastLevel, lightening=$lightening, smoothness=$smoothness, redness=$redness)"
    }


}
