/*
 * A single-variant screen state where primeTime defaults to true.
 */
package com.peltaza.app.liveconnect.ui

sealed class LiveConnectScreenState {
    data class ConnectScreen(
        val loading: Boolean,
        val infoList: List<LiveConnectInfoItem>,
        val primeTime: Boolean = true,
    ) : LiveConnectScreenState()
}
