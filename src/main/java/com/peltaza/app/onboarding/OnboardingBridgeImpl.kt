/*
 * Implements the onboarding bridge with Android navigation, SmartLocation and the ApiService, and
 * forwards each RegflowBrdige call unchanged to the injected regflowBridge. Finishing onboarding
 * routes to the regflow "newConcept" need screen. Opening login or experience onboarding starts
 * the next screen and then finishes the current activity. A location read returns the last known
 * fix instead of waiting for a new one.
 */
package com.peltaza.app.onboarding

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.location.Location
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.auth.LoginFactory
import com.peltaza.app.common.data.model.LocationData
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.experienceV2.ui.create.OnBoardingExperienceActivity
import com.peltaza.app.regflow.constructor.RegflowBrdige
import com.mocklets.pluto.PlutoLog
import io.nlopez.smartlocation.SmartLocation
import java.io.IOException
import java.util.Objects
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class OnboardingBridgeImpl(
    val apiService: ApiService,
    val regflowBridge: RegflowBrdige
): OnboardingBridge {
    override fun debugLog(text: String, e: Throwable?) {
        // Only touches the PlutoLog companion; nothing is written.
        Objects.requireNonNull(PlutoLog.Companion)
    }

    @SuppressLint("MissingPermission")
    override suspend fun getLocation(activity: FragmentActivity): Location? {
        // Resumes at once with SmartLocation's last known location, so the result is null when no
        // fix is cached and no updates are requested.
        return suspendCancellableCoroutine { continuation ->
            continuation.resume(with(SmartLocation.with(activity)) {
                location().lastLocation
            })
        }
    }

    override suspend fun onboardingFinished(activity: FragmentActivity, intent: Intent) {
        regflowBridge.openNeedScreen(activity, intent, "newConcept")
    }

    override fun openLogin(activity: FragmentActivity) {
        // Clears the current intent before login opens, then finishes this activity so it leaves
        // the back stack.
        activity.intent = null
        LoginFactory.openIntentLogin(activity)
        activity.finish()
    }

    override fun openExperienceOnboarding(activity: FragmentActivity) {
        val intentObj = Intent(activity, OnBoardingExperienceActivity::class.java)
        // Copies the incoming extras and data URI onto the new intent so the experience screen
        // gets the same launch arguments; null parts are skipped.
        if (activity.intent != null) {
            val bundle = activity.intent.extras
            val data = activity.intent.data
            if (bundle != null) intentObj.putExtras(bundle)
            if (data != null) intentObj.data = data
        }
        activity.startActivity(intentObj)
        activity.finish()
    }

    @Throws(IOException::class)
    override suspend fun sendLocation(locationData: LocationData) {
        val res = apiService.sendGeo(
            locationData.lat,
            locationData.lan,
            locationData.address
        ).execute()
        // Any non-2xx response becomes an IOException carrying the status code, e.g. a 500 reply
        // throws "HTTP 500".
        if (!res.isSuccessful) throw IOException("HTTP " + res.code())
    }


    override suspend fun openMain(activity: Activity, intent: Intent?) {
        regflowBridge.openMain(activity, intent)
    }

    override suspend fun openNeedScreen(activity: Activity, intent: Intent, screenKey: String?) {
        regflowBridge.openNeedScreen(activity, intent, screenKey)
    }

    override suspend fun preLoadKasha() {
        regflowBridge.preLoadKasha()
    }

    override suspend fun preLoadUser() {
        regflowBridge.preLoadUser()
    }

}
