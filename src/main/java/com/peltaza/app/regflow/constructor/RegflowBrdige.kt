/*
 * Declares suspending calls that open screens from an Activity with an Intent, plus two
 * argument-free preload calls.
 */
package com.peltaza.app.regflow.constructor

import android.app.Activity
import android.content.Intent

interface RegflowBrdige {

    suspend fun openNeedScreen(activity: Activity ,deeplink: Intent, featureSelector: String?)

    suspend fun openMain(activity: Activity, deeplink: Intent?)

    suspend fun preLoadKasha()

    suspend fun preLoadUser()
}
