/*
 * Runs a Snapchat Kit login and reports its outcome to eventListener. login stores a weak context
 * and notifies the start. It then waits briefly in the fragment's lifecycle scope, registers this
 * object for login state changes and starts the token grant. On success it fetches the user's
 * display name and external id and hands them over as Snap credentials; login failure, logout and
 * fetch failures become SnapError values. As a LifecycleObserver, destroy drops the context
 * reference when the observed lifecycle ends.
 */
package com.peltaza.app.auth.helper

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.auth.data.AuthCredentials
import com.snapchat.kit.sdk.SnapKit
import com.snapchat.kit.sdk.SnapLogin
import com.snapchat.kit.sdk.core.controller.LoginStateController
import com.snapchat.kit.sdk.login.models.UserDataResponse
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class SnapchatAuthHelper : LoginStateController.OnLoginStateChangedListener, LifecycleObserver {

  /**
   * Weak so the helper does not keep a destroyed fragment's context alive; destroy clears it.
   */
  var contextRef: WeakReference<Context>? = null

  var eventListener: AuthEventListener? = null

  fun login(fragment: Fragment) {
    fragment.context?.let { context ->
      contextRef = WeakReference(context)
      fragment.lifecycleScope.launch {
        eventListener?.onAuthStarted()
        // Short pause before the Snapchat token grant is started
        delay(350)
        SnapKit.getComponent(context).logoutController().addOnLoginStateChangedListener(this@SnapchatAuthHelper)
        SnapKit.getComponent(context).authTokenManager().startTokenGrant()
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun destroy() {
    contextRef = null
  }

  override fun onLoginSucceeded() {
    // Stops without fetching when the context has been cleared or collected.
    val context = contextRef?.get() ?: return
    val callback = object : FetchUserDataCallback {
      override fun onSuccess(response: UserDataResponse?) {
        // When mMe or displayName is missing, the callback returns without notifying the listener.
        if (response?.data != null) {
          val user = response.data.mMe ?: return
          val displayName = user.displayName ?: return
          eventListener?.onAuthSuccess(AuthCredentials.SnapAuthCredentials(user.externalId, displayName))
        } else {
          eventListener?.onAuthFailed(SnapError.SnapFailedError())
        }
      }

      override fun onFailure(isNetworkError: Boolean, statusCode: Int) {
        eventListener?.onAuthFailed(SnapError.SnapApiError(isNetworkError, statusCode))
      }
    }

    // Requests the user's display name and external id
    SnapLogin.fetchUserData(context, "{me{displayName,externalId}}", null, callback)
  }

  override fun onLoginFailed() {
    eventListener?.onAuthFailed(SnapError.SnapFailedError())
  }

  override fun onLogout() {
    eventListener?.onAuthFailed(SnapError.SnapLogoutError())
  }

}
