/*
 * Wraps the Adjust SDK behind SDKWrapper. init first sends a third-party sharing and measurement
 * consent opt-out, then builds the config, starts the SDK and forwards activity resume and pause
 * to Adjust. Calling setTrackingEnabled(true) later sends the opt-in and runs the same setup again
 * through internalInit. The constructor's context is used only for that later setup, while init
 * uses the context passed to it.
 */
package com.peltaza.app.thirdpartysdk.adjust

import android.app.Activity
import android.app.Application
import android.content.Context

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustThirdPartySharing
import com.adjust.sdk.LogLevel
import com.adjust.sdk.oaid.AdjustOaid
import com.peltaza.app.R
import com.peltaza.app.common.presentation.ActivityLifecycleCallbacksAdapter
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.thirdpartysdk.SDKWrapper

import timber.log.Timber

class AdjustSdkWrapper(val context: Context) : SDKWrapper {

    override suspend fun init(context: Context) {
        Timber.d("init() called with: context = $context")
        // Sending false here means startup always begins with sharing and measurement consent off,
        // and only a later setTrackingEnabled(true) turns them on.
        setTrackingEnabled(false)
        internalInit(context)
    }

    fun internalInit(context: Context) {
        val app = context.applicationContext as Application
        val token = app.getString(R.string.adjust_token)
        val isStage = AppDelegate.isStage()
        // Stage builds report to the sandbox environment with INFO logging, and every other build
        // uses production with logging suppressed.
        val environment = if (isStage) "sandbox" else "production"
        val config = AdjustConfig(app, token, environment)
        config.setLogLevel(if (isStage) LogLevel.INFO else LogLevel.SUPRESS)
        // Returning true lets Adjust open deferred deep links itself.
        config.setOnDeeplinkResponseListener { true }
        AdjustOaid.readOaid(app)
        Adjust.onCreate(config)
        // Forwarding resume and pause for every activity in the app lets Adjust track sessions.
        app.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
            override fun onActivityResumed(activity: Activity) {
                Adjust.onResume()
            }

            override fun onActivityPaused(activity: Activity) {
                Adjust.onPause()
            }
        })
    }

    override fun isTrackingEnabled(): Boolean {
        Timber.d("isTrackingEnabled() called")
        return false
    }

    override suspend fun setTrackingEnabled(isEnabled: Boolean) {
        Timber.d("setTrackingEnabled() called with: enable = $isEnabled")
        val thirdPartySharing = AdjustThirdPartySharing(isEnabled)
        Adjust.trackThirdPartySharing(thirdPartySharing)
        Adjust.trackMeasurementConsent(isEnabled)

        // An opt-in runs the full setup again, while an opt-out only sends the two consent calls.
        if (isEnabled) {
            internalInit(context)
        }
    }

    override fun initOnDemand(): Boolean {
        return true
    }
}
