/*
 * Opens a URI. Schemes starting with "http", which also matches "https", go to any app that can
 * view them. All other schemes are sent as a custom deep-link action, limited to this app's own
 * package and shown without an animation.
 */
package com.peltaza.app.navigation.helpers

import android.app.Activity
import android.content.Intent
import android.net.Uri

object DeepLinkStarter {
    @JvmStatic
    fun startDeepLink(mainActivity: Activity, uri: Uri) {
        val scheme = uri.getScheme()
        if (scheme != null && scheme.startsWith("http")) {
            mainActivity.startActivity(Intent("android.intent.action.VIEW", uri))
            return
        }

        val deepLinkIntent = Intent("com.peltaza.app.DeepLink", uri)
        deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        deepLinkIntent.setPackage(mainActivity.getPackageName())
        mainActivity.startActivity(deepLinkIntent)
    }
}
