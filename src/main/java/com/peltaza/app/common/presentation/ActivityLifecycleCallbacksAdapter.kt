/*
 * Gives every Application.ActivityLifecycleCallbacks method an empty body; nothing happens until a
 * subclass overrides a hook and the instance is registered with an Application.
 */
package com.peltaza.app.common.presentation

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Empty callbacks, so a subclass overrides only the ones it needs.
 */
open class ActivityLifecycleCallbacksAdapter : Application.ActivityLifecycleCallbacks {
    /**
     * savedInstanceState is null when the activity starts fresh rather than being recreated.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
