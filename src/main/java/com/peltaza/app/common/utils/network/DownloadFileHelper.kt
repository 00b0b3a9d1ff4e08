/*
 * Downloads a URL into a caller-supplied file and returns that file paired with a completion time
 * in milliseconds. The request runs through the Firebase Performance OkHttp wrapper inside an
 * async block that is awaited at once, so the call suspends until the body is written.
 */
package com.peltaza.app.common.utils.network

import com.peltaza.app.common.utils.IO
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

object DownloadFileHelper {
    suspend fun downloadFileAsync(
        outputFile: File,
        url: String
    ): Pair<File, Long> = coroutineScope {
        async(IO) {
            try {
                val builder = Request.Builder()
                builder.url(url)
                val request = builder.build()
                val client = OkHttpClient.Builder()
                    .build()
                val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
                if (!response.isSuccessful) {
                    response.close()
                    // Non-2xx codes become an IOException, which the catch below turns into a 0
                    // timestamp.
                    throw IOException("Unexpected response code ${response.code}")
                }
                FileOutputStream(outputFile).use { fileOutputStream ->
                    val body = response.body
                    if (body != null) {
                        // The whole body is read into memory and written in one go; a null body
                        // leaves an empty file.
                        fileOutputStream.write(body.bytes())
                    }
                }
                Pair(outputFile, System.currentTimeMillis())
            } catch (ex: Exception) {
                Timber.e(ex)
                // A second value of 0 is the only failure signal, since every exception is logged
                // here and not rethrown.
                Pair(outputFile, 0L)
            }
        }.await()
    }
}
