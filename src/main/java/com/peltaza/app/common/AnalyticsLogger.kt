/*
 * Forwards analytics calls to an optional RemoteLogger held in a global mutable field. While that
 * field is null the calls do nothing, and any exception the logger throws is swallowed, so
 * analytics never fails a caller.
 */
package com.peltaza.app.common

import android.app.Activity
import android.os.Bundle
import timber.log.Timber

object AnalyticsLogger {
    @JvmField
    var logger: RemoteLogger? = null

    @JvmStatic
    fun log(msg: String) {
        Timber.d("log() called with: msg = $msg")
        runCatching {
            logger?.log(msg)
        }
    }

    @JvmStatic
    fun logException(e: Throwable?) {
        if (e == null) return
        runCatching {
            logger?.onException(e)
        }
    }

    @JvmStatic
    fun setCurrentScreen(activity: Activity?, screenName: String) {
        runCatching {
            logger?.trackScreenView(activity, screenName)
        }
    }

    @JvmStatic
    fun setKey(s: String?, o: Any?) {
        runCatching {
            // A null key or value throws inside runCatching, so the call is silently dropped.
            logger?.setCustomKey(s!!, o!!)
        }
    }

    @JvmStatic
    fun trackEvent(action: String, bundle: Bundle? = null) {
        runCatching {
            logger?.trackEvent(action, bundle)
        }
    }
}
