// Part of the Snap Kit stand-in (see com/snapchat/kit/sdk/SnapKit.kt): the token grant, which cannot take place
// without the Snapchat app, so it reports a failed login (on the main thread).
package com.snapchat.kit.sdk.core.networking

import android.os.Handler
import android.os.Looper
import com.snapchat.kit.sdk.core.controller.LoginStateController

class AuthTokenManager internal constructor(private val loginState: LoginStateController) {
    fun startTokenGrant() {
        Handler(Looper.getMainLooper()).post { loginState.loginFailed() }
    }
}
