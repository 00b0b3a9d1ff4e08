/*
 * Registers TrackService as a Koin singleton. It is built from a TrackApiService created on the
 * TrackRetrofit instance, plus one more dependency that Koin resolves by type.
 */
package com.peltaza.app.common

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.tracking.data.TrackApiService
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.create

object TrackingModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.single<TrackService> {
            TrackService(get<Retrofit>(TrackRetrofit).create<TrackApiService>(), get())
        }
    }

}

val trackingModule = module(moduleDeclaration = TrackingModule)
