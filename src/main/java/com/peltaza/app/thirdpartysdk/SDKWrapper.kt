package com.peltaza.app.thirdpartysdk

import android.content.Context

/**
 * Common wrapper for third party SDKs. Used for Analytics and Advertisement.
 * - Adjust SDK and more.
 */
interface SDKWrapper {

    /**
     * Whether sdk should be initialized immediately or on demand.
     * */
    fun initOnDemand(): Boolean

    /**
     * Currently, whether SDK is allowed to track users.
     * */
    fun isTrackingEnabled(): Boolean

    suspend fun setTrackingEnabled(enabled: Boolean)

    /**
     * SDKInitializer.initSdks calls this only for wrappers whose initOnDemand() is false, before
     * setTrackingEnabled.
     */
    suspend fun init(context: Context)
}
