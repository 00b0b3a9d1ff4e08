/*
 * Abstracts remote logging and analytics: messages, exception reports, event, click and screen
 * tracking, user identity, crash keys, and a suspending app-instance id lookup.
 */
package com.peltaza.app.common

import android.app.Activity
import android.os.Bundle

interface RemoteLogger {
    fun log(message: String)
    fun onException(throwable: Throwable)
    fun trackEvent(name: String, params: Bundle?)
    fun trackClick(content: String)
    fun trackScreenView(activity: Activity?, screenName: String)
    fun setUserId(userId: String)
    fun setCustomKey(name: String, value: Any)
    suspend fun getTrackAppId(): String?
}
