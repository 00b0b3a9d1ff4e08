package com.peltaza.app.auth

import android.app.Activity
import android.content.Intent
import com.peltaza.app.auth.presentation.AuthActivity

/**
 * Opens the sign-in screen (AuthActivity) as the new root of the task. The extras and data of the
 * calling activity's intent go along, so a deep link or push that led to sign-in is handed on;
 * callers that must not pass them set activity.intent to null first. The caller finishes itself.
 */
object LoginFactory {

    fun openIntentLogin(activity: Activity) {
        activity.startActivity(Intent(activity, AuthActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.intent?.extras?.let(::putExtras)
            activity.intent?.data?.let(::setData)
        })
    }
}
