/*
 * Sealed UI states; the only variant carries a deep-link string to open.
 */
package com.peltaza.app.notificationcenter.ui.screens

sealed class NotificationCenterUiState {
    class OpenDeepLink(@JvmField val link: String) : NotificationCenterUiState()
}
