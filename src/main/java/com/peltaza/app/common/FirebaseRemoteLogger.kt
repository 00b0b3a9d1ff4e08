/*
 * Implements RemoteLogger on top of Firebase: messages and exceptions go to Crashlytics, events go
 * to Firebase Analytics, and the user identity also goes to Branch. trackClick and trackScreenView
 * build their parameter Bundles and route through trackEvent. A screen view without an Activity is
 * reported as an exception instead of an event. Each Analytics call fetches the instance from the
 * stored context, and the class keeps no other state.
 */
package com.peltaza.app.common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.android.gms.tasks.Tasks
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.branch.referral.Branch
import timber.log.Timber

class FirebaseRemoteLogger(
    private val context: Context
) : RemoteLogger {
    override fun log(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }

    override fun onException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    override fun trackEvent(name: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params)
    }

    override fun trackClick(content: String) {
        trackEvent(
            FirebaseAnalytics.Event.SELECT_ITEM,
            bundleOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to content,
                FirebaseAnalytics.Param.ITEM_ID to content
            )
        )
    }

    override fun trackScreenView(activity: Activity?, screenName: String) {
        if (activity == null) {
            onException(IllegalArgumentException("Try to set current screen $screenName, without activity!"))
        } else {
            trackEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                bundleOf(
                    FirebaseAnalytics.Param.SCREEN_NAME to screenName,
                    FirebaseAnalytics.Param.SCREEN_CLASS to activity.javaClass.simpleName
                )
            )
        }
    }

    override fun setUserId(userId: String) {
        // Failures from the Firebase calls are swallowed, and the Branch identity is still set
        // afterwards; a throw from an earlier call skips the later ones in this block.
        kotlin.runCatching {
            FirebaseAnalytics.getInstance(context).setUserId(userId)
            FirebaseCrashlytics.getInstance().setUserId(userId)
            FirebaseAnalytics.getInstance(context).setUserProperty("user_id", userId)
        }
        Branch.getAutoInstance(context).setIdentity(userId)
    }

    override fun setCustomKey(name: String, value: Any) {
        FirebaseCrashlytics.getInstance().apply {
            // Only String, Float and Double use typed overloads; Long, Boolean, Int and every
            // other type are stored as their toString text.
            when (value) {
                is String -> setCustomKey(name, value)
                is Float -> setCustomKey(name, value)
                is Double -> setCustomKey(name, value)
                is Long -> setCustomKey(name, value.toString())
                is Boolean -> setCustomKey(name, value.toString())
                is Int -> setCustomKey(name, value.toString())
                else -> setCustomKey(name, value.toString())
            }
        }
    }

    override suspend fun getTrackAppId(): String? {
        val id = kotlin.runCatching {
            val appInstance = FirebaseAnalytics.getInstance(context).appInstanceId
            // Tasks.await blocks the calling thread until the app instance id task completes; a
            // failure is logged and yields null.
            Tasks.await(appInstance)
        }.onFailure { AnalyticsLogger.logException(it) }.getOrNull()

        Timber.d("getTrackAppId() id:  = $id")

        return id
    }
}
