/*
 * Declares Koin singletons: a CountersService that Retrofit creates from the
 * BaseRetrofit-qualified instance, and a CountersRepository built from two dependencies resolved
 * from the graph.
 */
@file:JvmName("DIKt")

package com.peltaza.app.counters

import com.peltaza.app.common.BaseRetrofit
import org.koin.dsl.module
import retrofit2.Retrofit

val countersModule = module {
    single<CountersService> {
        get<Retrofit>(qualifier = BaseRetrofit).create(CountersService::class.java)
    }
    single<CountersRepository> {
        CountersRepository(get(), get())
    }
}
