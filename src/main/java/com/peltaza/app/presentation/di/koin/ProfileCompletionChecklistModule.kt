/*
 * Registers the profile completion checklist in a Koin module. The repository and the analytics
 * are created fresh on each request through definition objects. The view model is assembled from
 * them plus app-wide services.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.profile_completion_checklist.domain.ProfileCompletionChecklistAnalytics
import com.peltaza.app.profile_completion_checklist.domain.ProfileCompletionRepository
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val profileCompletionChecklistModule = module {
    factory<ProfileCompletionRepository>(definition = ProfileCompletionRepositoryDefinition)
    factory<ProfileCompletionChecklistAnalytics>(definition = ProfileCompletionAnalyticsDefinition)
    // Each get() resolves an argument by its parameter type, so every one of these types must be
    // defined in a loaded module, or creation fails at runtime.
    viewModel {
        ProfileCompletionChecklistViewModel(
            application = androidApplication(),
            apiService = get(),
            ownerPhotosRepository = get(),
            repository = get(),
            uploadGalleryPhotoState = get(),
            inAppNotificationCenter = get(),
            preferencesHelper = get(),
            analytics = get(),
            ownerUserRefresher = get()
        )
    }
}
