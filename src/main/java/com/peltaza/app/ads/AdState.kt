/*
 * Closed set of ad states: interstitial with a flag, native, destroy.
 */
package com.peltaza.app.ads

sealed class AdState {
    class ShowInterestialAd(
        val boolean :Boolean) : AdState()

    object ShowNativeAd : AdState()

    object Destroy : AdState()


}
