/*
 * Forwards install-referrer broadcasts to Adjust. Each broadcast is logged through Timber with its
 * context and intent, then passed unchanged to a newly created Adjust referrer receiver.
 */
package com.peltaza.app.data.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.adjust.sdk.AdjustReferrerReceiver
import timber.log.Timber

class PeltazaInstallRefererReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context?, intent: Intent?) {
    Timber.d("onReceive() called with: context = $context, intent = $intent")
    AdjustReferrerReceiver().onReceive(context, intent)
  }

}
