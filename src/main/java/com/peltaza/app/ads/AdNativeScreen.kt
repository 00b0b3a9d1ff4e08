/*
 * Names ad screens; toString returns each constant's message string.
 */
package com.peltaza.app.ads

enum class AdNativeScreen(var message : String) {
    ON_START("on_start"),
    FINDER("finderInterstitialNative"),
    DIALOG("dialogInterstitial");

    override fun toString(): String {
        return message
    }
}
