/*
 * An observer of nullable full profile data that ignores every update, including null.
 */
package com.peltaza.app.presentation.ui.activities.thread

import androidx.lifecycle.Observer

import com.peltaza.app.profile.data.local.FullProfileEntity

object ThreadActivityProfileObserver : Observer<FullProfileEntity?> {

    override fun onChanged(data: FullProfileEntity?) {
        // Profile changes need no handling here
    }
}
