package com.peltaza.app.common.utils.media.video

import java.io.File
import java.security.MessageDigest

object FileSHA1Code {

    /**
     * SHA-1 of the file's bytes as 40 lower-case hex digits; the server receives it as "hash" with
     * an upload.
     */
    @JvmStatic
    fun sha1Code(filePath: String): String {
        val digest = MessageDigest.getInstance("SHA-1")
        File(filePath).inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
