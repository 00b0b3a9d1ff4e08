/*
 * Waits for an incoming SMS through the SMS Retriever API, pulls a six-digit code from it and
 * passes the code, or a failure, to a listener. register starts the retriever and, only once that
 * start succeeds, registers a broadcast receiver guarded by the retriever's send permission.
 * setListener stores the callback the receiver reports to, and unregister clears it and removes
 * the receiver. The callback is shared state, so anything received while it is null is dropped.
 */
package com.peltaza.app.google.autofill

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.phone.autofill.SmsAutoFill
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes.API_NOT_CONNECTED
import com.google.android.gms.common.api.CommonStatusCodes.DEVELOPER_ERROR
import com.google.android.gms.common.api.CommonStatusCodes.ERROR
import com.google.android.gms.common.api.CommonStatusCodes.INTERNAL_ERROR
import com.google.android.gms.common.api.CommonStatusCodes.NETWORK_ERROR
import com.google.android.gms.common.api.CommonStatusCodes.SUCCESS
import com.google.android.gms.common.api.CommonStatusCodes.TIMEOUT
import com.google.android.gms.common.api.Status
import timber.log.Timber
import java.util.concurrent.TimeoutException
import java.util.regex.Pattern

class SmsAutoFillImpl(context: Context) : SmsAutoFill(context) {

    var callback: ((Result<String>) -> Unit)? = null
    /**
     * find() matches the first six consecutive digits anywhere in the text. For example, "Your
     * code is 123456." yields "123456", and a longer run such as "1234567" yields "123456".
     */
    val pattern = Pattern.compile("\\d{6}")
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return

            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras ?: return
                val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
                // Status codes not listed below fall into the empty branch and produce no
                // callback.
                when (status.statusCode) {
                    SUCCESS -> extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)?.let {
                        val matcher = pattern.matcher(it)
                        // A message with no six-digit run produces no callback at all, so the
                        // listener keeps waiting.
                        if (matcher.find()) {
                            val result = kotlin.runCatching { matcher.group() }
                            callback?.invoke(result)
                        }
                    }
                    TIMEOUT -> {
                        val exception = TimeoutException("Sms Code waiting too long!")
                        callback?.invoke(kotlin.Result.failure(exception)) ?: return

                    }
                    DEVELOPER_ERROR, ERROR, API_NOT_CONNECTED, NETWORK_ERROR, INTERNAL_ERROR -> {
                        // The status message becomes the exception message, so callers see one
                        // RuntimeException for all five error codes.
                        val exception = RuntimeException(status.statusMessage)
                        callback?.invoke(kotlin.Result.failure(exception))
                    }
                    else -> {
                        //nothing
                    }
                }
            }
        }
    }

    override fun register() {
        SmsRetriever.getClient(context).startSmsRetriever().addOnSuccessListener {
            // If starting the retriever fails, the error is only logged, no receiver is registered
            // and the listener is never called.
            context.registerReceiver(
                    receiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION,
                    null
            )
        }.addOnFailureListener {
            Timber.e(it)
        }
    }

    override fun setListener(smsListener: (Result<String>) -> Unit) {
        this.callback = smsListener
    }

    override fun unregister() {
        // Wrapped because unregisterReceiver throws when the receiver was never registered, for
        // example after a failed start or a second unregister. The callback is cleared first, so
        // it is null even when that throw happens.
        kotlin.runCatching {
            callback = null
            context.unregisterReceiver(receiver)
        }.onFailure { throwable ->
            AnalyticsLogger.logException(throwable)
        }
    }
}
