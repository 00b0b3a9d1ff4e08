/*
 * Reports thread-screen analytics through the inherited trackEvent, with event parameters
 * serialised to JSON.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson

class ThreadAnalytics(override val trackService: TrackService) : BaseAnalytics() {
    fun clickIncomingExplicitContentWarningDialogOption(action: String?) {
        // A null action is still placed in the map passed to toJson.
        trackEvent("click_safetyShield_Action", hashMapOf("action" to action).toJson())
    }
}
