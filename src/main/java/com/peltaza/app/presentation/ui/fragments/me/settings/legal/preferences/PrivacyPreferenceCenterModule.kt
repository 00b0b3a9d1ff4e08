/*
 * Registers a Koin module that builds the privacy preference center view model from the
 * application and three container-supplied services.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.privacyPolicy.PrivacyPolicyRepository
import com.peltaza.app.thirdpartysdk.SDKInitializer
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val privacyPreferenceCenterModule = module {
    viewModel {
        val application = androidApplication()
        // Each get() resolves by type, so these services must be declared in another loaded module
        // or creation fails.
        val privacyPolicyRepository: PrivacyPolicyRepository = get()
        val sdkInitializer: SDKInitializer = get()
        val trackService: TrackService = get()
        PrivacyPreferenceCenterViewModel(
            application,
            trackService,
            privacyPolicyRepository,
            sdkInitializer,
        )
    }
}
