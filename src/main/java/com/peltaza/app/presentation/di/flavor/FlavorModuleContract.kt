package com.peltaza.app.presentation.di.flavor

import com.peltaza.app.presentation.ui.utils.sdk.ThirdSdkUtilsInitializer

/**
 * What the build flavor provides to the app's modules.
 */
object FlavorModuleContract {
    fun provideThirdPartyInitializer(): ThirdSdkUtilsInitializer = FlavorModuleContractProvideThirdPartyInitializer()
}
