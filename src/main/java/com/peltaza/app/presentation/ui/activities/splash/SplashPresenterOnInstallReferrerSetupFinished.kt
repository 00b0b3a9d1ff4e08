package com.peltaza.app.presentation.ui.activities.splash

import com.android.installreferrer.api.InstallReferrerClient
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback

fun SplashPresenter.onInstallReferrerSetupFinished(responseCode: Int) {
    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
        try {
            // A null client makes !! throw inside the try, so it is logged rather than crashing.
            val response = referrerClient!!.installReferrer

            with(trackService.trackReferrer(response.installReferrer, response.installBeginTimestampSeconds, response.referrerClickTimestampSeconds)) {
                enqueue(TrackingRequestCallback)
            }
            // Skipped whenever an earlier step throws.
            referrerClient?.endConnection()
        } catch (e: Exception) {
            AnalyticsLogger.logException(e)
        }
    }
}
