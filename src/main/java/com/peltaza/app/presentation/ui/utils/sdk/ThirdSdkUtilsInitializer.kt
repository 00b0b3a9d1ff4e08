/*
 * Contract for initializing a third-party SDK against an Activity.
 */
package com.peltaza.app.presentation.ui.utils.sdk

import android.app.Activity

interface ThirdSdkUtilsInitializer {

    fun init(activity: Activity)

}
