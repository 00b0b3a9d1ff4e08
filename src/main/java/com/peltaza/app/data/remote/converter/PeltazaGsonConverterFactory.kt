/*
 * Builds Retrofit converters that serialize request bodies and parse response bodies with Gson.
 * Each converter gets the Gson adapter for the endpoint's type, plus the optional context and
 * locale helper. Both methods return a converter for every type and never null, so Retrofit stops
 * at this factory and never consults a factory registered after it.
 */
package com.peltaza.app.data.remote.converter

import android.content.Context
import com.peltaza.app.ui.locale.LocaleHelper
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class PeltazaGsonConverterFactory(
    private val gson: Gson,
    private val context: Context?,
    private val localeHelper: LocaleHelper?
) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Annotations are ignored here, so the adapter depends only on the declared type.
        val adapter: TypeAdapter<*> = gson.getAdapter(TypeToken.get(type))
        return PeltazaGsonRequestBodyConverter(gson, adapter, context, localeHelper)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        val adapter: TypeAdapter<*> = gson.getAdapter(TypeToken.get(type))
        return PeltazaGsonResponseBodyConverter(gson, adapter, context, localeHelper)
    }
}
