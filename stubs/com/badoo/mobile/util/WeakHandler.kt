// Stand-in for badoo's android-weak-handler (com.badoo.mobile.util.WeakHandler), because it is not
// served on Maven Central. It runs the posted Runnables on the handler's Looper like
// android.os.Handler, which it wraps.
package com.badoo.mobile.util

import android.os.Handler
import android.os.Looper

class WeakHandler(looper: Looper) {

    /** On the current thread's Looper. */
    constructor() : this(Looper.myLooper() ?: throw IllegalStateException("No Looper on this thread"))

    private val handler = Handler(looper)

    fun post(r: Runnable): Boolean = handler.post(r)

    fun postDelayed(r: Runnable, delayMillis: Long): Boolean = handler.postDelayed(r, delayMillis)

    fun removeCallbacks(r: Runnable) = handler.removeCallbacks(r)
}
