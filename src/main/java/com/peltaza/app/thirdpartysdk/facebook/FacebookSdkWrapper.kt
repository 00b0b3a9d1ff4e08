/*
 * Wraps the Facebook SDK and Audience Network ads behind SDKWrapper. init turns auto-init on and
 * initializes both. The tracking switch sets app-event auto logging, advertiser ID collection and
 * auto-init together, and the advertiser ID collection flag is read back as the tracking state.
 */
package com.peltaza.app.thirdpartysdk.facebook

import android.content.Context

import com.facebook.FacebookSdk
import com.facebook.ads.AudienceNetworkAds
import com.peltaza.app.thirdpartysdk.SDKWrapper

import timber.log.Timber

class FacebookSdkWrapper : SDKWrapper {

    override suspend fun init(context: Context) {
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        AudienceNetworkAds.initialize(context)
    }

    override fun isTrackingEnabled(): Boolean = FacebookSdk.getAdvertiserIDCollectionEnabled()

    override suspend fun setTrackingEnabled(isEnabled: Boolean) {
        Timber.d("setTrackingEnabled() called with: enable = $isEnabled")
        FacebookSdk.setAutoLogAppEventsEnabled(isEnabled)
        FacebookSdk.setAdvertiserIDCollectionEnabled(isEnabled)
        // Turning tracking off also turns auto-init off, but init sets it back to true when it
        // runs.
        FacebookSdk.setAutoInitEnabled(isEnabled)
    }

    override fun initOnDemand(): Boolean {
        return false
    }
}
