// Part of the Snap Kit stand-in (see com/snapchat/kit/sdk/SnapKit.kt): keeps the login state listeners.
package com.snapchat.kit.sdk.core.controller

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Only onLoginFailed ever reaches listeners here; Snap Kit also sends onLoginSucceeded and
 * onLogout.
 */
class LoginStateController internal constructor() {
    interface OnLoginStateChangedListener {
        fun onLoginSucceeded()
        fun onLoginFailed()
        fun onLogout()
    }

    private val listeners = CopyOnWriteArraySet<OnLoginStateChangedListener>()

    fun addOnLoginStateChangedListener(listener: OnLoginStateChangedListener) {
        listeners.add(listener)
    }

    fun removeOnLoginStateChangedListener(listener: OnLoginStateChangedListener) {
        listeners.remove(listener)
    }

    internal fun loginFailed() = listeners.forEach { it.onLoginFailed() }
}
