/*
 * Lets subclass fragments either open an email support form or log the user out. Each action runs
 * in the fragment's lifecycle scope, and each does nothing if the fragment is detached from an
 * activity.
 */
package com.peltaza.app.navigation

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.domain.auth.LogoutManager
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.support.form.SupportByEmailFormFragment
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

open class LogoutSupportFragment : Fragment() {
    val trackService: TrackService by inject()
    private val logoutManager: LogoutManager by inject()

    fun contactSupport(pageView: String) {
        val activity = activity ?: return
        // The last event is cleared right away, before the coroutine is queued.
        UserBanEventBus.clearLastEvent()
        // If the activity is not a Router, no form is stacked.
        lifecycleScope.launch {
            (activity as? Router)?.stackFragment(
                    SupportByEmailFormFragment.newInstance(pageView),
                    true
            )
        }
    }

    fun logout(sourceEvent: String?) {
        val activity = activity ?: return
        lifecycleScope.launch {
            // Tracking runs before logout in the same coroutine, so logout starts only after
            // sendTracking returns.
            logoutManager.sendTracking(sourceEvent)
            logoutManager.logout(activity)
        }
    }
}
