/*
 * Streams a file as an OkHttp request body and reports upload progress after each chunk as a
 * percentage together with tempId.
 */
package com.peltaza.app.common.remote

import java.io.File
import java.io.IOException

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly

import okio.BufferedSink
import okio.Source
import okio.source

class CountingFileRequestBody(
    private val file: File,
    private val tempId: Long,
    private val contentType: String?,
    private val transferedCallback: (Int, Long) -> Unit
) : RequestBody() {

    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): MediaType? {
        return contentType!!.toMediaTypeOrNull()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {

        var source: Source? = null

        try {
            source = file.source()
            var total: Long = 0
            var read: Long

            val DEFAULT_BUFFER_SIZE = 1024 * 8
            // Reads at most 8 KiB per pass straight into the sink's buffer; -1 ends the loop, so
            // an empty file never reaches the division below.
            while (source!!.read(sink.buffer, DEFAULT_BUFFER_SIZE.toLong())
                    .also { read = it } != -1L
            ) {
                total += read
                sink.flush()

                // Integer percent: 4096 of 10000 bytes gives 409600 / 10000 = 40.
                transferedCallback(((100 * total) / contentLength()).toInt(), tempId)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Rethrows after logging so OkHttp still fails the request.
            throw e
        } finally {
            source?.closeQuietly()
        }
    }
}
