/*
 * Opens a URI by wrapping it in an intent with a custom action and handing it to the
 * activity-scoped MainNavigationViewModel, which resolves and posts the navigation event.
 */
package com.peltaza.app.navigation

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.common.navigation.deeplink.NavigationBridge
import org.koin.androidx.viewmodel.ext.android.viewModel

class NavigationBridgeApp : NavigationBridge {
    override fun openDeepLink(activity: FragmentActivity, uri: Uri) {
        val intent = Intent("com.peltaza.app.DeepLink", uri)
        val mainViewModel: MainNavigationViewModel by activity.viewModel()
        mainViewModel.handleIncomingIntent(intent)
    }
}
