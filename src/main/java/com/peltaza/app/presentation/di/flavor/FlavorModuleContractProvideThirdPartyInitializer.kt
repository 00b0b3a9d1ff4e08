/*
 * Supplies a ThirdSdkUtilsInitializer whose init receives the Activity and leaves it untouched.
 */
package com.peltaza.app.presentation.di.flavor

import android.app.Activity

import com.peltaza.app.presentation.ui.utils.sdk.ThirdSdkUtilsInitializer

class FlavorModuleContractProvideThirdPartyInitializer : ThirdSdkUtilsInitializer {
    /**
     * Does nothing in this flavor.
     */
    override fun init(activity: Activity) {
    }
}
