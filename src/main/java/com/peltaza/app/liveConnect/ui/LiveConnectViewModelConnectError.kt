/*
 * Shows the in-app live connect error with the connect-error string and no title.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.R

internal fun LiveConnectViewModel.showConnectError() {
    bridge.showLiveConnectErrorInApp(
        title = null,
        message = getString(R.string.live_connect_connect_error)
    )
}
