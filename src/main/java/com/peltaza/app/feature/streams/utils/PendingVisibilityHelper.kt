/*
 * Holds back visibility changes while the activity is in picture-in-picture mode by recording them
 * in a view-to-visibility map, which restoreStates applies and then clears. saveState records
 * views' current visibility into the same map, so that it can be reapplied later.
 */
package com.peltaza.app.feature.streams.utils

import android.app.Activity
import android.os.Build
import android.view.View

class PendingVisibilityHelper() {

    internal val pendingVisibilityStates = mutableMapOf<View, Int>()

    fun changeState(activity: Activity?, view: View, visibility: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity != null && activity.isInPictureInPictureMode) {
            // Only the last value stored for a view survives, whether it came from here or from
            // saveState.
            pendingVisibilityStates[view] = visibility
        } else {
            view.visibility = visibility
        }
    }

    fun restoreStates() {
        for (entry in pendingVisibilityStates) {
            entry.key.visibility = entry.value
        }
        pendingVisibilityStates.clear()
    }

    fun saveState(vararg views: View?) {
        for (view in views.filterNotNull()) {
            pendingVisibilityStates[view] = view.visibility
        }
    }

}
