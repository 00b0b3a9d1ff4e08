/*
 * Serializes a Retrofit request value into an in-memory JSON body: the value's Gson TypeAdapter
 * streams through a UTF-8 writer into an okio Buffer, and the buffered bytes become the
 * RequestBody.
 */
package com.peltaza.app.data.remote.converter

import android.content.Context
import com.peltaza.app.ui.locale.LocaleHelper
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.OutputStreamWriter

/**
 * Writes a request body as UTF-8 JSON through the type's Gson adapter.
 */
class PeltazaGsonRequestBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>,
    private val context: Context?,
    private val localeHelper: LocaleHelper?
) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = gson.newJsonWriter(OutputStreamWriter(buffer.outputStream(), Charsets.UTF_8))
        adapter.write(writer, value)
        // Closing flushes the writer's pending characters into the Buffer, so reading the bytes
        // before this line could cut off the end of the JSON.
        writer.close()
        // The media type names UTF-8, the same charset the writer encoded with.
        return buffer.readByteString().toRequestBody("application/json; charset=UTF-8".toMediaType())
    }
}
