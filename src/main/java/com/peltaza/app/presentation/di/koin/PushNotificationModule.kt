/*
 * Provides one shared NotificationService for the Koin container, built from the Android context
 * and a track service resolved elsewhere.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.fcm.creators.NotificationService
import com.peltaza.app.data.fcm.creators.NotificationServiceImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val pushNotificationModule = module {
    single<NotificationService> {
        NotificationServiceImpl(
            context = androidContext(),
            trackService = get()
        )
    }
}
