/*
 * Koin module that wires the thread screen, with one shared ThreadFeatureAbilityChecker and
 * factories that rebuild everything else on every lookup. The Retrofit instance registered under
 * BaseRetrofit produces ThreadApiService. Lookups of the ThreadRepository interface get a new
 * ThreadRepositoryImpl. ThreadPresenter gets the Android context plus arguments resolved by
 * parameter type.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.ThreadFeatureAbilityChecker
import com.peltaza.app.icebreaker.data.IcebreakerAnalytics
import com.peltaza.app.presentation.ui.activities.thread.ThreadAnalytics
import com.peltaza.app.presentation.ui.activities.thread.ThreadPresenter
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadApiService
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadRepository
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit

val threadModule = module {
    // single means one checker is created on first use and shared by all consumers, unlike the
    // factories below.
    single { ThreadFeatureAbilityChecker(get(), get(), get(), get()) }

    factory(qualifier = null) {
        // Uses the Retrofit registered under the BaseRetrofit qualifier, not an unqualified one.
        val retrofit: Retrofit = get(BaseRetrofit)
        retrofit.create(ThreadApiService::class.java)
    }
    factory(qualifier = null) {
        // The cast binds the definition to ThreadRepository, so requests for the interface get
        // this implementation.
        ThreadRepositoryImpl(get(), get()) as ThreadRepository
    }
    factory(qualifier = null) {
        ThreadAnalytics(get())
    }
    factory(qualifier = null) {
        IcebreakerAnalytics(get())
    }
    factory(qualifier = null) {
        // Each of the fourteen get() calls must find a matching definition in a loaded module, or
        // creation fails at runtime.
        ThreadPresenter(
            androidContext(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
