/*
 * Screen operations the splash flow can invoke, extending the base View contract.
 */
package com.peltaza.app.presentation.ui.activities.splash

import com.peltaza.app.viper.View

interface SplashView : View {
    fun trackPushToken()
    fun closeScreen()
    fun showNoConnection()
    fun showErrorScreen()
}
