/*
 * Callbacks an invite view uses to report that it was closed or that invite was clicked.
 */
package com.peltaza.app.feature.streams.versus.ui

interface OnVersusInviteBinderListener {
    fun onVersusInviteClose()
    fun onInviteClick()
}
