/*
 * Supplier that resolves a LoginViewModel through Koin's getViewModel, tied to the owner produced
 * by the given owner supplier.
 */
package com.peltaza.app.auth.login.fragment

import android.content.ComponentCallbacks
import androidx.fragment.app.Fragment
import com.peltaza.app.auth.login.LoginViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.Qualifier

class LoginViewModelFactory(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val owner: () -> ViewModelOwner,
  private val parameters: (() -> Any)?
) : () -> Any {
  override fun invoke(): Any {
    // The callbacks must be a Fragment, or this cast throws ClassCastException.
    return (callbacks as Fragment).getViewModel<LoginViewModel>(null, owner, null)
  }
}
