/*
 * Navigation options that stop a route already on top of the back stack from being added a second
 * time.
 */
package com.peltaza.app.liveconnect.ui

import androidx.navigation.NavOptionsBuilder

internal object LiveConnectActivityOnNavigationEvents1 : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = true
    }
}
