package com.peltaza.app.presentation.di.koin

import com.peltaza.app.presentation.ui.fragments.autobot.AutobotAnalytics
import com.peltaza.app.presentation.ui.fragments.autobot.AutobotViewModel

import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Declares the Koin bindings for the autobot screen. The getter builds a new Module on every read.
 */
internal val autobotModule: Module
    get() = module {
        // Each injection gets a new instance, and all of them report the fixed "support" screen
        // name.
        factory<AutobotAnalytics> {
            AutobotAnalytics(
                screenName = "support",
                trackService = get(),
            )
        }
        // The analytics argument resolves to the factory above. threadRepository and
        // userSupportChecker come from other modules, which Koin must also have loaded, or
        // resolution fails at runtime.
        viewModel<AutobotViewModel> {
            AutobotViewModel(
                app = androidApplication(),
                threadRepository = get(),
                analytics = get(),
                userSupportChecker = get(),
            )
        }
    }
