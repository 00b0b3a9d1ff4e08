package com.peltaza.app.common.utils.media.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

object Compressor {

    /**
     * Writes a JPEG copy of the image to the cache dir, scaled down (keeping its proportions) to
     * fit in maxWidth x maxHeight, at the given quality. A smaller image keeps its size.
     */
    @JvmStatic
    fun resizeFromJava(file: File, context: Context, maxWidth: Int, maxHeight: Int, quality: Int): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= maxWidth && bounds.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2
        }
        val decoded = BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: throw IllegalArgumentException("Not an image: ${file.name}")
        val scale = minOf(1f, maxWidth.toFloat() / decoded.width, maxHeight.toFloat() / decoded.height)
        val bitmap = if (scale < 1f) {
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt(), (decoded.height * scale).toInt(), true)
        } else {
            decoded
        }
        val output = File(context.cacheDir, "compressed_" + file.nameWithoutExtension + ".jpg")
        output.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return output
    }
}
