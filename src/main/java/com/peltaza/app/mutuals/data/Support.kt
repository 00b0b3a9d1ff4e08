/*
 * Defines the intent filter for mutual events and a helper that sends a MutualDTO under the "mtl"
 * extra through LocalBroadcastManager.
 */
package com.peltaza.app.mutuals.data

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

val MutualIntentFilter = IntentFilter("com.hily.app.mutuals")
fun emmitMutualEvent(context: Context, dto: MutualDTO) {
    LocalBroadcastManager.getInstance(context).apply {
        sendBroadcast(Intent("com.hily.app.mutuals").apply { putExtra("mtl", dto) })
    }
}
