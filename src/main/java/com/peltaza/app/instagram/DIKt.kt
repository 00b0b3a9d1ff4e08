/*
 * A Koin module of factories, so each lookup builds a new instance. InstagramService is created
 * from the Retrofit instance registered under the BaseRetrofit qualifier.
 */
@file:JvmName("DIKt")

package com.peltaza.app.instagram

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.instagram.photos.InstagramPhotosRepository
import org.koin.dsl.module
import retrofit2.Retrofit

val instagramModule = module {
    factory<InstagramDispatcher> { InstagramDispatcherImpl(get()) }
    factory<InstagramService> {
        get<Retrofit>(BaseRetrofit).create(
            InstagramService::class.java
        )
    }
    factory { InstagramPhotosRepository(get(), get()) }
}
