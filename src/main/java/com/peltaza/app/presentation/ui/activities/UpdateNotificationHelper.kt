package com.peltaza.app.presentation.ui.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.peltaza.app.common.AnalyticsLogger

/**
 * The update screen's action: opens the app's page in the store.
 */
object UpdateNotificationHelper {

    @JvmStatic
    fun onActivityUpdateClicked(activity: Activity) {
        val goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        try {
            activity.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // With no store app installed, the click opens nothing.
            AnalyticsLogger.logException(e)
        }
    }
}
