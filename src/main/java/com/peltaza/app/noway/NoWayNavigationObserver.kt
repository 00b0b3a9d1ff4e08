/*
 * Sends the user to the splash screen and closes the blocked-account screen when the view model
 * emits Navigation.UnBan.
 */
package com.peltaza.app.noway

import android.content.Intent
import androidx.lifecycle.Observer
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity

internal class NoWayNavigationObserver(private val activity: NoWayActivity) : Observer<Navigation> {
    override fun onChanged(navigation: Navigation?) {

        when (navigation) {
            is Navigation.UnBan -> {
                activity.startActivity(Intent(activity, SplashActivity::class.java))
                activity.finish()
            }
            // A null value is ignored.
            null -> Unit
        }
    }
}
