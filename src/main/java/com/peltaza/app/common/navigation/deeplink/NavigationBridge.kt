/*
 * Contract for opening a Uri from a given FragmentActivity.
 */
package com.peltaza.app.common.navigation.deeplink

import android.net.Uri
import androidx.fragment.app.FragmentActivity

interface NavigationBridge {
    fun openDeepLink(current: FragmentActivity, uri: Uri)
}
