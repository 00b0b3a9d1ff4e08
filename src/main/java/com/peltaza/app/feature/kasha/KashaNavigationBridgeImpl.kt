/*
 * Builds the intents that leave the Kasha flow. One path replaces the current activity with the
 * congratulation screen and passes it the settings extras, billing response, key and route. The
 * other path opens the main activity with the extras and data copied from a given intent.
 */
package com.peltaza.app.feature.kasha

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.peltaza.app.kasha.bridge.KashaNavigationBridge
import com.peltaza.app.main.MainActivity
import com.peltaza.app.promo.presentation.congratulation.CongratulationFactoryActivity

class KashaNavigationBridgeImpl : KashaNavigationBridge {

    override fun openCongratulations(
        activity: Activity,
        settings: KashaNavigationBridge.CongratulationSettings
    ) {
        // Settings extras are staged on a blank intent so that they can be copied onto the target
        // with putExtras.
        val sourceIntent = Intent()
        settings.extras?.let { sourceIntent.putExtras(it) }
        val rout = settings.routToMain
        val key = settings.key
        val response = settings.response
        val intent = Intent(activity, CongratulationFactoryActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        sourceIntent.extras?.let { intent.putExtras(it) }
        intent.data = sourceIntent.data
        // A response that is not Parcelable is stored as null under "billingResult".
        intent.putExtra("billingResult", response as? Parcelable)
        intent.putExtra("sku", key)
        intent.putExtra("rout", rout)
        activity.startActivity(intent)
        // The caller finishes right after the start, so it does not stay behind the congratulation
        // screen.
        activity.finish()
    }

    /**
     * Only extras and data are copied. A null intent yields an empty intent for MainActivity.open.
     */
    override fun openMainActivity(activity: Activity, intent: Intent?) {
        val mainIntent = Intent()
        val extras = intent?.extras
        val data = intent?.data

        extras?.let { mainIntent.putExtras(it) }
        data?.let { mainIntent.data = it }

        MainActivity.open(activity, mainIntent)
    }
}
