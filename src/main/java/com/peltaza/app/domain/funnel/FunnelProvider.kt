/*
 * Holds the latest FunnelResponse for the whole process. save caches it, writes two stream
 * settings to StreamPrefs and posts it to observers. provide returns the cached value, or throws
 * if save has not run yet in this process.
 */
package com.peltaza.app.domain.funnel

import androidx.lifecycle.MutableLiveData

import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.feature.streams.StreamPrefs

object FunnelProvider {

    val funnelLiveData = MutableLiveData<FunnelResponse>()
    var cachedFunnels: FunnelResponse? = null

    class NoCachedFunnelsException : Throwable("There is no cached value for FunnelResponse")

    @JvmStatic
    fun provide() = cachedFunnels ?: throw NoCachedFunnelsException()

    @JvmStatic
    fun save(funnels: FunnelResponse) {
        cachedFunnels = funnels

        StreamPrefs.sharedPreferences.edit()
            .putBoolean("pipInsteadOfClose", funnels.streamsCloseAsPip)
            .apply()

        /**
         * A null limit is stored as Int.MAX_VALUE, so readers always find an int.
         */
        StreamPrefs.sharedPreferences.edit()
            .putInt("limitForJoinMessage", funnels.streamLimitForJoinMessage ?: Int.MAX_VALUE)
            .apply()

        /**
         * postValue lets save run from any thread, and observers receive the value on the main
         * thread.
         */
        funnelLiveData.postValue(funnels)
    }

}
