package com.peltaza.app.presentation.ui.utils.inapp

import kotlinx.coroutines.launch

internal class ShowCloseJobAction(
        private val notification: NewInAppNotification
) : () -> Unit {
    override fun invoke() {
        // a showTime of -20 keeps the pop-up open until it is closed by hand
        if (notification.showTime != -20L)
            // Stored in closeJob, so the job can be reached later. An earlier value is
            // overwritten.
            notification.closeJob = notification.inAppScope.launch { notification.closeCoroutine() }
    }
}
