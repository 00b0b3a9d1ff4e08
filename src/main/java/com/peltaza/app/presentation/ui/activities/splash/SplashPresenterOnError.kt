package com.peltaza.app.presentation.ui.activities.splash

import android.content.Context

import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.utils.network.Connectivity
import com.peltaza.app.noway.NoWayActivity

fun SplashPresenter.showErrorOutcome(errorResponse: ErrorResponse?, context: Context) {
    val error = errorResponse?.error

    when {
        error == null -> mvpView?.showErrorScreen()
        // A false result lets connectivity choose between the error and no-connection screens;
        // true closes the splash.
        !NoWayActivity.newInstanceDueError(context, "pageview_warmup", error, false) -> {
            if (Connectivity.isConnected(context)) mvpView?.showErrorScreen() else mvpView?.showNoConnection()
        }
        else -> mvpView?.closeScreen()
    }
}
