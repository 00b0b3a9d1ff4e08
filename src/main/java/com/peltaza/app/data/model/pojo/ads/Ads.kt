/*
 * Holds ad settings: a flow, a lifetime and a partner id, plus one Ad per placement. Each Ad pairs
 * a fixed defaultKey with delay, frequency, slot and design fields that are mapped to JSON keys of
 * the same names. Readers should use the design getter and getGoodFrequency rather than the raw
 * fields, because both turn empty or unusable values into fallbacks.
 */
package com.peltaza.app.data.model.pojo.ads

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Ads (
    var flow: String? = null,
    var lifetime: Int = 0,
    var partnerId: String ?= null,

    var onStart: Ad? = null,

    var finderInterstitial: Ad? = null,
    var finderInterstitialNative: Ad? = null,

    var rewardedUnblur: Ad? = null,
    var rewardedChat: Ad? = null,
    var rewardedPromo: Ad? = null,
    var messageSent: Ad? = null,
    var rewardedStory: Ad? = null,
    var storyInterstitial: Ad? = null,

    val viewerLevel: Ad? = null,
    val rewardedRoulette: Ad? = null,
){

    // viewerLevel and rewardedRoulette are left out of the text form
    override fun toString(): String {
        // Each nested Ad is rendered through its own toString.
        return "Ads(flow=" + flow +
                ", lifetime=" + lifetime +
                ", partnerId=" + partnerId +
                ", onStart=" + onStart +
                ", finderInterstitial=" + finderInterstitial +
                ", finderInterstitialNative=" + finderInterstitialNative +
                ", rewardedUnblur=" + rewardedUnblur +
                ", rewardedChat=" + rewardedChat +
                ", rewardedPromo=" + rewardedPromo +
                ", messageSent=" + messageSent +
                ", rewardedStory=" + rewardedStory +
                ", storyInterstitial=" + storyInterstitial +
                ')'.toString()
    }

    @Keep
    data class Ad(
        val defaultKey: String,
    ){
        @SerializedName("delay") var delay: Long = 0
        @SerializedName("frequency") var frequency: Int = 0
        @SerializedName("slot") var slot: String? = null
        @SerializedName("design") var design: String? = ""
            get() {
                // The check is true for both null and "", since null != false, so a design of ""
                // or null yields defaultKey, while "banner" is returned unchanged.
                if (field?.isEmpty() != false){
                    return defaultKey
                } else {
                    return field
                }
            } set(value) { field = value
            }

        override fun toString(): String {
            return "Ad{" +
                    "frequency=" + frequency +
                    ", design='" + design + '\''.toString() +
                    ", slot='" + slot + '\''.toString() +
                    ", delay='" + delay + '\''.toString() +
                    '}'.toString()
        }
        fun getGoodFrequency(): Int {
            // A frequency of 0 or -3 becomes 1, so callers never get a zero or negative value; 4
            // stays 4.
            return if (frequency <= 0) 1 else frequency
        }
    }
}
