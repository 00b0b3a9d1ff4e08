/*
 * Creates PrivacyPolicyViewModel from the Android application plus the repository, tracking
 * service and SDK initializer resolved through Koin.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.privacyPolicy.PrivacyPolicyRepository
import com.peltaza.app.privacyPolicy.PrivacyPolicyViewModel
import com.peltaza.app.thirdpartysdk.SDKInitializer
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * androidApplication() fails unless Koin was started with an Android context.
 */
internal val PrivacyPolicyViewModelDefinition: Scope.(ParametersHolder) -> PrivacyPolicyViewModel = {
    PrivacyPolicyViewModel(
        androidApplication(),
        get<PrivacyPolicyRepository>(),
        get<TrackService>(),
        get<SDKInitializer>()
    )
}
