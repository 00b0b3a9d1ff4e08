package com.peltaza.app.presentation.ui.utils

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Which activity is in the foreground: BaseActivity sets [mForegroundActivity] in onStart and
 * clears it in onStop (only while it still points at itself), then asks for the state again.
 */
class AppForegroundStateManager private constructor() {

    /** Held weakly, so a finished activity is not kept alive. */
    var mForegroundActivity: WeakReference<Activity>? = null

    /** True while an activity of the app is started. */
    var isAppInForeground: Boolean = false
        private set

    fun determineAppForegroundState() {
        isAppInForeground = mForegroundActivity?.get() != null
    }

    object SingletonHolder {
        val INSTANCE = AppForegroundStateManager()
    }
}
