/*
 * Supplier that fetches the SmsAutoFill instance from the Koin scope of the given component,
 * passing no qualifier or parameters.
 */
package com.peltaza.app.auth.login.fragment

import android.content.ComponentCallbacks
import com.peltaza.app.phone.autofill.SmsAutoFill
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.Qualifier

class SmsAutoFillProvider(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: (() -> Any)?
) : () -> SmsAutoFill {
  /**
   * Opt-in is needed because getKoinScope is marked as internal Koin API.
   */
  @OptIn(KoinInternalApi::class)
  override fun invoke(): SmsAutoFill {
    return callbacks.getKoinScope().get(SmsAutoFill::class, null, null)
  }
}
