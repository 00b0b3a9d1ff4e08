/*
 * Host callbacks for the contest component: feature icon lookups, opening a profile, showing a URL
 * in-app and the owner id.
 */
package com.peltaza.app.stream.components.contest

import android.app.Activity
import com.peltaza.app.common.data.model.SimpleUser

interface StreamsContestBridge {
    fun getFeatureIconResIdFor(feature: String): Int
    fun getFeatureIconBackground(feature: String): Int
    fun openProfile(activity: Activity, user: SimpleUser, source: String)
    fun showInApp(url: String)
    fun getOwnerId(): Long
}
