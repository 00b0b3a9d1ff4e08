/*
 * Declares the Koin module mapping seven presentation types to factory objects in this package,
 * whose invoke builds each one from the resolving scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.instagram.presentation.InstagramDetailsViewModel
import com.peltaza.app.mutuals.presentation.MutualScreenViewModel
import com.peltaza.app.policy.PolicyPageAnalytics
import com.peltaza.app.presentation.ui.fragments.matchexpire.mvp.ExpiredMatchesPresenter
import com.peltaza.app.presentation.ui.fragments.stories.record.RecordLiveCoverPresenter
import com.peltaza.app.presentation.ui.fragments.uxsurveys.UxSurveyContainerViewModel
import com.peltaza.app.profile.verification.VerificationViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val singleItemModule: Module = module {
    // factory keeps no instance, so every lookup of these six types runs the definition again.
    factory<ExpiredMatchesPresenter>(definition = ExpiredMatchesPresenterFactory)
    factory<MutualScreenViewModel>(definition = MutualScreenViewModelFactory)
    factory<VerificationViewModel>(definition = VerificationViewModelFactory)
    factory<RecordLiveCoverPresenter>(definition = RecordLiveCoverPresenterFactory)
    factory<UxSurveyContainerViewModel>(definition = UxSurveyContainerViewModelFactory)
    factory<PolicyPageAnalytics>(definition = PolicyPageAnalyticsFactory)
    // viewModel routes creation through the Android ViewModelStore, so an owner reuses one
    // InstagramDetailsViewModel until it is cleared.
    viewModel<InstagramDetailsViewModel>(definition = InstagramDetailsViewModelFactory)
}
