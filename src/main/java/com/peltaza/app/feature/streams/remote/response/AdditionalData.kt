/*
 * Wraps the optional top gifter read from the topGifter key; the private setter lets code outside
 * the class only read it.
 */
package com.peltaza.app.feature.streams.remote.response

import com.google.gson.annotations.SerializedName

class AdditionalData {
    @SerializedName("topGifter")
    var topGifter: TopGifterResponse? = null
        private set

    /**
     * Equality and hash depend only on topGifter; a null topGifter hashes to 0, so two empty
     * instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdditionalData) return false
        return topGifter == other.topGifter
    }

    override fun hashCode(): Int = topGifter?.hashCode() ?: 0

    override fun toString(): String = "AdditionalData(topGifter=$topGifter)"
}
