// Stand-in for Snap Kit (com.snapchat.kit.sdk, not served on Maven Central), covering the login calls the app
// makes. There is no Snapchat app or Snap service behind it: a token grant cannot take place, so it ends in
// onLoginFailed() for every registered listener, and fetching user data fails. No sign-in ever succeeds.
package com.snapchat.kit.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.snapchat.kit.sdk.core.controller.LoginStateController
import com.snapchat.kit.sdk.core.networking.AuthTokenManager
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback

object SnapKit {
    private var component: SnapKitComponent? = null

    @JvmStatic
    @Synchronized
    fun getComponent(context: Context): SnapKitComponent =
        component ?: SnapKitComponent().also { component = it }
}

class SnapKitComponent internal constructor() {
    private val loginState = LoginStateController()
    private val tokens = AuthTokenManager(loginState)

    fun logoutController(): LoginStateController = loginState
    fun authTokenManager(): AuthTokenManager = tokens
}

/**
 * The public entry the app's decompiled login code was inlined from (it reaches SnapLogin.a, login.a_2 and
 * networking.a, obfuscated SDK internals that are not reproduced here).
 */
object SnapLogin {
    /** Asks the Snap service for the signed-in user's data; with no service, always a network failure. */
    @JvmStatic
    fun fetchUserData(context: Context, query: String, variables: Map<String, Any>?, callback: FetchUserDataCallback) {
        Handler(Looper.getMainLooper()).post { callback.onFailure(true, -1) }
    }
}
