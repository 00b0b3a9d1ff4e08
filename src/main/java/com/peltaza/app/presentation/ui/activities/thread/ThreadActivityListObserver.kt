package com.peltaza.app.presentation.ui.activities.thread

import androidx.lifecycle.Observer

/**
 * Stateless, so one shared instance serves every registration.
 */
object ThreadActivityListObserver : Observer<List<*>?> {

    override fun onChanged(data: List<*>?) {
        // List changes need no handling here
    }
}
