/*
 * Tracks activities through lifecycle callbacks to tell when the app enters the foreground and
 * when it leaves, reporting each change through two callbacks. Activities sit in a list keyed by
 * hashCode: creation adds one, stop removes it, and resume re-adds a missing one. A pause outside
 * picture-in-picture schedules a task that, unless a resume cancels it within 2000 ms, marks the
 * app idle and calls closeAppCallback. A later resume reopens the app and calls openAppCallback.
 */
package com.peltaza.app.presentation.ui.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.inInPiPMode
import java.util.Timer
import java.util.TimerTask
import kotlin.UninitializedPropertyAccessException
import timber.log.Timber

class AppStateManager : Application.ActivityLifecycleCallbacks {
    private var mAppState = AppState.APP_STATE_CLOSED
    private var mActivityCollapseTimer: Timer = Timer()


    private var mActivityCollapseTimerTask: StateableTimerTask? = null
    /**
     * Grace period between a pause and the app counting as exited; e.g. a pause at 0 ms followed
     * by a resume at 500 ms cancels the task, so neither callback fires.
     */
    private val MAX_ACTIVITY_COLLAPSE_TIME_MS = 2000L
    private val mLifecycleItems: MutableList<LifeCycleItem> = mutableListOf()

    /**
     * Sets the open state before invoking the callback, so the nested
     * stopActivityCollapseTimer(true) sees open and does not re-enter this method, yet still
     * cancels any pending exit task. An unset callback is logged and skips that cancel.
     */
    @Synchronized
    fun appEntered() {
        mAppState = AppState.APP_STATE_OPEN
        Timber.i("APP ENTERED")
        try {
            openAppCallback.invoke()
            stopActivityCollapseTimer(true)
        } catch (e: UninitializedPropertyAccessException) {
            Timber.e(e)
            AnalyticsLogger.logException(e)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Fires whenever nothing is tracked at creation, including after every tracked activity
        // has stopped, whatever the current state is.
        if (mLifecycleItems.isEmpty()) {
            appEntered()
        }
        val lifeCycleItem = LifeCycleItem(activity)
        mLifecycleItems.add(lifeCycleItem)
    }

    override fun onActivityDestroyed(activity: Activity) {
        var lifeCycleItem: LifeCycleItem? = null

        for (f in mLifecycleItems) {
            if (f.id == activity.hashCode()) {
                lifeCycleItem = f
                break
            }
        }

        if (lifeCycleItem != null) {
            val index =
                mLifecycleItems.indexOfFirst { lifecycleItem -> lifecycleItem.id == activity.hashCode() }
            mLifecycleItems[index].onDestroy()
        }


    }

    override fun onActivityPaused(activity: Activity) {
        var lifeCycleItem: LifeCycleItem? = null

        for (f in mLifecycleItems) {
            if (f.id == activity.hashCode()) {
                lifeCycleItem = f
                break
            }
        }

        if (lifeCycleItem != null) {
            val index =
                mLifecycleItems.indexOfFirst { lifecycleItem -> lifecycleItem.id == activity.hashCode() }
            mLifecycleItems[index].onPause()
        }

        // The app counts as exited if no activity resumes before the timer fires
        if (!inInPiPMode(activity)) synchronized(this) {
            // A fresh Timer is needed because stopActivityCollapseTimer cancels the old one, and a
            // cancelled Timer rejects new tasks.
            mActivityCollapseTimer = Timer()
            mActivityCollapseTimerTask = object : StateableTimerTask() {
                override fun run(): Unit = synchronized(this@AppStateManager) {
                    // A task that has since been replaced or cleared does nothing, so only the
                    // latest pause can close the app.
                    if (mActivityCollapseTimerTask !== this) return
                    mAppState = AppState.APP_STATE_IDLE
                    Timber.i("APP EXITED")
                    try {
                        // Runs on the Timer's background thread, not the main thread; the stop
                        // call that follows cancels this Timer, ending that thread.
                        closeAppCallback.invoke(activity)
                        stopActivityCollapseTimer(false)
                    } catch (e: UninitializedPropertyAccessException) {
                        Timber.e(e)
                        AnalyticsLogger.logException(e)
                    }
                }
            }
            mActivityCollapseTimer.schedule(
                mActivityCollapseTimerTask,
                MAX_ACTIVITY_COLLAPSE_TIME_MS
            )
        }
    }

    override fun onActivityResumed(activity: Activity) {

        var lifeCycleItem: LifeCycleItem? = null

        for (f in mLifecycleItems) {
            if (f.id == activity.hashCode()) {
                lifeCycleItem = f
                break
            }
        }

        if (lifeCycleItem != null) {
            val index =
                mLifecycleItems.indexOfFirst { lifecycleItem -> lifecycleItem.id == activity.hashCode() }
            mLifecycleItems[index].onResume()
        } else {
            // Stopped activities are removed from the list, so a resume after a stop re-adds the
            // activity here instead of finding it.
            val lifecycleItem = LifeCycleItem(activity)
            mLifecycleItems.add(lifecycleItem)
        }
        if (mLifecycleItems.isNotEmpty()) {
            // Cancels any pending exit and, if the task already ran and set idle, reports the app
            // as opened again.
            stopActivityCollapseTimer(true)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        var lifeCycleItem: LifeCycleItem? = null
        for (f in mLifecycleItems) {
            if (f.id == activity.hashCode()) {
                lifeCycleItem = f
                break
            }
        }

        if (lifeCycleItem != null) {
            val index =
                mLifecycleItems.indexOfFirst { lifecycleItem -> lifecycleItem.id == activity.hashCode() }
            mLifecycleItems[index].onStart()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        var lifeCycleItem: LifeCycleItem? = null

        for (f in mLifecycleItems) {
            if (f.id == activity.hashCode()) {
                lifeCycleItem = f
                break
            }
        }

        if (lifeCycleItem != null) {
            val index =
                mLifecycleItems.indexOfFirst { lifecycleItem -> lifecycleItem.id == activity.hashCode() }
            mLifecycleItems[index].onStop()
            mLifecycleItems.removeAt(index)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * True from resume or entry, so an idle app is reopened first; the collapse task passes false
     * so its own cleanup cannot reopen the app. Either way the pending task and Timer are
     * cancelled.
     */
    @Synchronized
    fun stopActivityCollapseTimer(checkAppState: Boolean) {
        if (checkAppState && mAppState == AppState.APP_STATE_IDLE) {
            mAppState = AppState.APP_STATE_OPEN
            appEntered()
        }
        if (mActivityCollapseTimerTask != null) {
            mActivityCollapseTimerTask?.cancel()
            mActivityCollapseTimerTask = null
        }
        mActivityCollapseTimer.cancel()
    }

    private object AppState {
        const val APP_STATE_OPEN = 2
        const val APP_STATE_IDLE = 3
        const val APP_STATE_CLOSED = 1
    }

    private abstract class StateableTimerTask : TimerTask() {
        override fun cancel() = super.cancel()
    }

    private class LifeCycleItem(activity: Activity) {
        val id = activity.hashCode()

        fun onDestroy() {

        }


        fun onPause() {

        }

        fun onResume() {

        }


        fun onStart() {

        }

        fun onStop() {

        }
    }


    /**
     * Must be set before the first activity is created; an unset callback throws
     * UninitializedPropertyAccessException, which appEntered and the collapse task catch and log.
     */
    lateinit var openAppCallback: () -> Unit
    lateinit var closeAppCallback: (activity: Activity) -> Unit


}
