/*
 * Registers the recommended-profiles view model with Koin. The bridge and track service come from
 * bindings made elsewhere. The DAO is taken from the DialogsDatabase binding, so that database
 * must be registered for the view model to resolve.
 */
package com.peltaza.app.recommended_profile

import com.peltaza.app.dialog.db.DialogsDatabase
import com.peltaza.app.recommended_profile.ui.RecommendedProfilesViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The recommended-profiles screen's view model, over the profiles the dialogs database keeps.
 */
val recommendedProfilesModule = module {
    viewModel {
        RecommendedProfilesViewModel(
            app = androidApplication(),
            bridge = get(),
            dao = get<DialogsDatabase>().recommendedProfilesDao(),
            trackService = get(),
        )
    }
}
