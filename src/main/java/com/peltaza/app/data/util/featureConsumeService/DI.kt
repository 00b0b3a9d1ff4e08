/*
 * Registers five feature-consumption services with Koin as singletons, so each is built once on
 * first request and then shared. Every constructor argument is filled by get() from the Koin graph
 * by parameter type, except UserSympathyService's first argument, which is the Android
 * Application.
 */
package com.peltaza.app.data.util.featureConsumeService

import com.peltaza.app.data.util.featureConsumeService.impl.CompatibilityChecksService
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.data.util.featureConsumeService.impl.RollbackService
import com.peltaza.app.data.util.featureConsumeService.impl.UnblurService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val featureLimitModule = module {
    // androidApplication() throws unless Koin was started with an Android context.
    single { UserSympathyService(
        androidApplication(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get()
    ) }

    single { RollbackService(
        get(),
        get(),
        get(),
        get()
    ) }

    single { UnblurService(
        get(),
        get(),
        get(),
        get()
    ) }

    single { CompatibilityChecksService(
        get(),
        get(),
        get(),
        get()
    ) }

    single { MajorCrushService(
        get(),
        get(),
        get(),
        get()
    ) }
}
