/*
 * Click action that forwards to the activity's back-press handling.
 */
package com.peltaza.app.liveconnect.ui

class LiveConnectActivityOnCreate21(
    private val activity: LiveConnectActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.onBackPressed()
    }
}
