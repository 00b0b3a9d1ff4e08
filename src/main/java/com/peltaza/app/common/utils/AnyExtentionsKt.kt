/*
 * Shared helpers for coroutines, Android screens and text. The channel debounce runs a GlobalScope
 * loop that feeds a conflated channel. concurrentMap chains the Deferred flow classes into one
 * operator. EditText.onTextChanged yields an unbounded channel of text snapshots. capitalizeWords
 * builds on this file's own capitalize rather than the standard library's.
 */
package com.peltaza.app.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.work.OneTimeWorkRequest
import androidx.work.impl.WorkManagerImpl

import com.peltaza.app.common.parsing.GsonProvider
import com.google.gson.JsonElement

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.getOrElse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.selects.onTimeout as onTimeoutAfter
import kotlinx.coroutines.selects.whileSelect

/**
 * Each context holds one SupervisorJob created when the file loads and shared by every user, so
 * one failed child does not cancel its siblings.
 */
val Main = Dispatchers.Main + SupervisorJob()
val IO = Dispatchers.IO + SupervisorJob()

val gson = GsonProvider.gson

fun openAppNotificationSettings(activity: Activity) {
    val intent = Intent()
    // API 26 and later use the platform constants; older versions use the literal action and
    // extras.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
    } else {
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("app_package", activity.packageName)
        intent.putExtra("app_uid", activity.applicationInfo.uid)
    }
    // Without a matching activity, nothing is started, so startActivity cannot throw
    // ActivityNotFoundException.
    if (intent.resolveActivity(activity.packageManager) != null) {
        activity.startActivity(intent)
    }
}

fun fromServerTime(serverTime: Int): Long {
    // The Long multiply avoids Int overflow, so 90 seconds becomes 90000 ms.
    return 1000L * serverTime
}

/**
 * Emits the latest received value once no new value has arrived for [time].
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> ReceiveChannel<T>.debounce(time: Long, unit: TimeUnit = TimeUnit.MILLISECONDS): ReceiveChannel<T> {
    // A conflated buffer keeps only the newest unreceived value.
    val channel = Channel<T>(Channel.CONFLATED)
    // Cancelling the returned channel cancels the source, which ends the loop below.
    channel.invokeOnClose { cancel() }
    GlobalScope.launch {
        // This suspends until the first value arrives. Once the source closes, the pending value
        // is sent and the returned channel is closed with the source's cause, which ends the loop.
        var value = receiveCatching().getOrElse { channel.close(it); return@launch }
        whileSelect {
            // The timeout fires after a quiet period. For example, with time 300 ms and values at
            // 0 and 100 ms, the second value is sent at 400 ms. The loop then suspends until the
            // next value.
            onTimeoutAfter(unit.toMillis(time)) {
                channel.trySend(value)
                value = receiveCatching().getOrElse { channel.close(it); return@onTimeoutAfter false }
                true
            }
            // A fresh value replaces the pending one, and the timeout restarts on the next select
            // pass.
            onReceiveCatching {
                value = it.getOrElse { e -> channel.trySend(value); channel.close(e); return@onReceiveCatching false }
                true
            }
        }
    }
    return channel
}

/**
 * Starts [transform] for each value in [scope] and emits the awaited results in order.
 */
fun <T, R> Flow<T>.concurrentMap(scope: CoroutineScope, transform: suspend (value: T) -> R): Flow<R> =
    AwaitedFlow(DeferredFlow(this, scope, transform))

fun ComponentActivity.onBackPressed(event: OnBackPressedAction) {
    // Passing the activity as LifecycleOwner ties the callback to its lifecycle. The action
    // receives the callback itself, so it can disable or remove it.
    onBackPressedDispatcher.addCallback(this) {
        event(this)
    }
}

fun enqueue(request: OneTimeWorkRequest, context: Context) {
    WorkManagerImpl.getInstance(context).enqueue(request)
}

fun <K, V> Map<K, V>.toJson(): String = gson.toJson(this)

fun CharSequence.upperCase(): CharSequence = this.toString().uppercase()

/**
 * Splitting on single spaces keeps empty pieces, so "a  b" becomes "A  B".
 */
fun CharSequence.capitalizeWords(): CharSequence = split(" ").map { it.capitalize() }.joinToString(" ")

/**
 * Short-circuiting skips isInPictureInPictureMode below API 24 or when activity is null.
 */
fun inInPiPMode(activity: Activity?) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity != null && activity.isInPictureInPictureMode

fun EditText.onTextChanged(): ReceiveChannel<String> {
    // An unlimited buffer means trySend never fails for lack of room. Each edit queues the full
    // text, and a null Editable queues an empty string.
    val channel = Channel<String>(Channel.UNLIMITED)

    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            channel.trySend(s?.toString() ?: "")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            return
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            return
        }

    })
    return channel
}

/**
 * asInt fails on non-numeric values, arrays and objects, and each failure yields null.
 */
fun JsonElement?.getIntOrNull(): Int? = if (this == null) null else try {
    asInt
} catch (e: Throwable) {
    null
}

fun String.capitalize(): String {
    return if (isNotEmpty()) {
        val char = get(0)
        // Only a lowercase first letter is titlecased with the default locale; the result can be
        // longer, so "ßa" becomes "Ssa". An empty string is returned unchanged.
        val capChar = if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString()
        capChar + substring(1)
    } else this
}

fun String.asUri(): Uri {
    return Uri.parse(this)
}
