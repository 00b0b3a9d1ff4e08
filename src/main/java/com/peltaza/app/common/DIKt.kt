/*
 * Koin qualifiers that name the base, tracking and media Retrofit instances, exposed as static
 * fields for Java callers.
 */
@file:JvmName("DIKt")

package com.peltaza.app.common

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

@JvmField
val BaseRetrofit: Qualifier = named(RetrofitQualifier.BASE)

@JvmField
val TrackRetrofit: Qualifier = named(RetrofitQualifier.TRACK)

@JvmField
val MediaRetrofit: Qualifier = named(RetrofitQualifier.MEDIA)
