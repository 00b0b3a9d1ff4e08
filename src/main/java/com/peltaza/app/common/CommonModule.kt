/*
 * Registers Koin singletons for the media upload service, built from the Retrofit instance
 * qualified as MediaRetrofit, and for the shared Gson. commonModule wraps this registration as a
 * loadable module.
 */
package com.peltaza.app.common

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.UploadMediaService
import com.google.gson.Gson
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.create

object CommonModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.single<UploadMediaService> { get<Retrofit>(MediaRetrofit).create<UploadMediaService>() }
        module.single<Gson> { GsonProvider.gson }
    }

}

val commonModule = module(moduleDeclaration = CommonModule)
