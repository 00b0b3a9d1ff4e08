/*
 * Sends a location's latitude and longitude with an optional id, queued asynchronously with a
 * shared tracking callback.
 */
package com.peltaza.app.domain

import android.location.Location

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.remote.ApiService

class LocationInteractor(var mApiService: ApiService){
    fun saveGeo (location: Location, id: String?){
        val call = mApiService.sendGeo(location.latitude, location.longitude,id)
        call.enqueue(TrackingRequestCallback)
    }
}
