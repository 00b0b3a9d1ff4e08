/*
 * Declares what the onboarding screens need from the host app on top of RegflowBrdige: debug
 * logging, a device location lookup, the finish step, navigation to login or experience
 * onboarding, and a location upload.
 */
package com.peltaza.app.onboarding

import android.content.Intent
import android.location.Location
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.common.data.model.LocationData
import com.peltaza.app.regflow.constructor.RegflowBrdige
import java.io.IOException

interface OnboardingBridge: RegflowBrdige {
    fun debugLog(text: String, e: Throwable? = null)
    suspend fun getLocation(activity: FragmentActivity): Location?
    suspend fun onboardingFinished(activity: FragmentActivity, intent: Intent)
    fun openExperienceOnboarding(activity: FragmentActivity)
    fun openLogin(activity: FragmentActivity)
    /**
     * A failed upload is reported as IOException, so callers must catch it.
     */
    @Throws(IOException::class)
    suspend fun sendLocation(locationData: LocationData)
}
