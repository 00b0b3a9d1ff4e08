/*
 * Launches KashaActivity, copying the data URI and every extra of an incoming intent and adding
 * the open settings.
 */
package com.peltaza.app.kasha

import android.content.Context
import android.content.Intent
import com.peltaza.app.kasha.data.support.KashaOpenSettings

object KashaFactory {
    fun open(
        context: Context,
        transferIntent: Intent,
        openSettings: KashaOpenSettings
    ) {
        val intent = Intent(context, KashaActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.data = transferIntent.data
        transferIntent.extras?.let {
            intent.putExtras(it)
        }
        // Put after the copied extras, so it replaces any "settings" extra the transfer intent
        // carried.
        intent.putExtra("settings", openSettings)
        context.startActivity(intent)
    }
}
