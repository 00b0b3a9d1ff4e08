package com.peltaza.app.data.remote.converter

import android.content.Context
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.ui.locale.LocaleHelper
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Reads a response body through the type's Gson adapter. A model parsed here came from the
 * network, so its isNetwork flag is set (models read back from a cache keep false).
 */
class PeltazaGsonResponseBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>,
    private val context: Context?,
    private val localeHelper: LocaleHelper?
) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        value.use {
            val reader = gson.newJsonReader(it.charStream())
            val result = adapter.read(reader)
            if (reader.peek() != JsonToken.END_DOCUMENT) throw JsonIOException("JSON document was not fully consumed.")
            (result as? BaseModel)?.isNetwork = true
            return result
        }
    }
}
