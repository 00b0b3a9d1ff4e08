@file:JvmName("DateUtilKt")

package com.peltaza.app.common.utils

import android.content.Context
import com.peltaza.app.common.AnalyticsLogger
import com.mocklets.pluto.PlutoInterceptor
import okhttp3.OkHttpClient

internal fun String.excludeHttpPrefix(): String = removePrefix("https://").removeSuffix("/")

internal fun OkHttpClient.Builder.addChuck(context: Context?): OkHttpClient.Builder {
    // A null context adds nothing and only logs an exception; the builder is returned either way.
    context?.let {
        addInterceptor(PlutoInterceptor())
    } ?: AnalyticsLogger.logException(RuntimeException("Chuck init is fail. Context should not be null!"))
    return this
}
