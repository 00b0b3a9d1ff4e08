/*
 * Registers the Room DAOs with Koin, each taken from the database that getDatabase returns for the
 * application. The profile, owner and tracking DAOs are singletons. The Instagram photos DAO is a
 * factory, so every injection asks ProfileDatabase again and gets a DAO from the same cached
 * database.
 */
package com.peltaza.app.database.profile

import com.peltaza.app.common.tracking.data.TrackingEventDao
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.instagram.photos.InstagramPhotosDao
import com.peltaza.app.owner.data.OwnerDao
import com.peltaza.app.profile.data.local.ProfileDAO
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

val dataBaseModule : Module = module {
    single<ProfileDAO> {
        val dataBase = ProfileDatabase.getDatabase(androidApplication())
        dataBase.profileDao()
    }
    single<OwnerDao> {
        val dataBase = ProfileDatabase.getDatabase(androidApplication())
        dataBase.ownerDao()
    }

    factory<InstagramPhotosDao> {
        val dataBase = ProfileDatabase.getDatabase(androidApplication())
        dataBase.instaDao()
    }

    single<TrackingEventDao> {
        val dataBase = TrackingEventDatabase.getDatabase(androidApplication())
        dataBase.trackingEventDao()
    }
}
