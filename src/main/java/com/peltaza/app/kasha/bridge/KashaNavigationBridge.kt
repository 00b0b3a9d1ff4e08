/*
 * Declares the navigation that the kasha code hands to its host: opening the main activity and
 * opening a congratulations screen set up by CongratulationSettings.
 */
package com.peltaza.app.kasha.bridge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.peltaza.app.billing.core.data.model.BillingResult

interface KashaNavigationBridge {
    fun openMainActivity(activity: Activity, intent: Intent?)
    fun openCongratulations(activity: Activity, settings: CongratulationSettings)

    /**
     * Here extras is an Android os Bundle, not the kasha data Bundle that the mappers read.
     */
    class CongratulationSettings(
        val routToMain: Boolean,
        val key: String?,
        val response: BillingResult?,
        val extras: Bundle?,
    )
}
