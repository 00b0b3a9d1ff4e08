/*
 * Drives a Facebook login through LoginManager and maps its outcome to AuthEventListener calls.
 * loginByFacebook notifies the listener, registers the given callback on callbackManager and
 * requests the permissions in scopes. When this class is itself passed as that callback, it turns
 * cancel, error and success into FacebookError values or Facebook credentials.
 */
package com.peltaza.app.auth.helper

import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.data.local.PreferencesHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FacebookAuthHelper : FacebookCallback<LoginResult>, KoinComponent {

  private val preferencesHelper: PreferencesHelper by inject()

  val callbackManager: CallbackManager = CallbackManagerImpl()
  /**
   * Uses fbScopes from the stored warmup response when present, else the built-in list; lazy
   * defers the preferences read until first login.
   */
  private val scopes: List<String> by lazy {
    preferencesHelper.getWarmupResponse()?.fbScopes ?: listOf(*"public_profile,email,user_birthday,user_photos,user_gender,user_link".split(",").toTypedArray())
  }

  var listener: AuthEventListener? = null

  fun loginByFacebook(fragment: Fragment, callback: FacebookCallback<LoginResult>) {
    listener?.onAuthStarted()
    with(LoginManager.getInstance()) {
      registerCallback(callbackManager, callback)
      // Drops any cached session so the permission request starts fresh.
      logOut()
      logInWithReadPermissions(fragment, scopes)
    }
  }

  override fun onCancel() {
    listener?.onAuthFailed(FacebookError.FbUserCancelError())
  }

  override fun onError(error: FacebookException) {
    listener?.onAuthFailed(FacebookError.FbGeneralError(error.localizedMessage ?: ""))
  }

  override fun onSuccess(result: LoginResult?) {
    result?.let {
      listener?.onAuthSuccess(AuthCredentials.FacebookAuthCredentials(it.accessToken.token, it.accessToken.userId))
    } ?: run {
      listener?.onAuthFailed(FacebookError.FbAuthError())
    }
  }

}
