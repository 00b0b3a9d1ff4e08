// Part of the stand-in for com.masoudss:waveformSeekBar (JitPack only, not on Maven Central): decodes an audio
// file to 16-bit PCM with the platform's MediaExtractor/MediaCodec and gives the loudness (RMS of the channels'
// mix) of each frame of 1024 samples.
package com.masoudss.lib.soundParser

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.nio.ByteOrder
import kotlin.math.sqrt

class SoundFile private constructor(val frameGains: IntArray) {

    companion object {
        private const val SAMPLES_PER_FRAME = 1024
        private const val TIMEOUT_US = 10_000L

        /** Throws when the file has no audio track or cannot be decoded. */
        @JvmStatic
        fun create(path: String): SoundFile {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(path)
                val track = (0 until extractor.trackCount).first {
                    extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
                }
                extractor.selectTrack(track)
                val format = extractor.getTrackFormat(track)
                val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT).coerceAtLeast(1)
                return SoundFile(decodeGains(extractor, format, channels))
            } finally {
                extractor.release()
            }
        }

        private fun decodeGains(extractor: MediaExtractor, format: MediaFormat, channels: Int): IntArray {
            val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            val gains = ArrayList<Int>()
            var sumSquares = 0.0
            var samples = 0
            try {
                codec.configure(format, null, null, 0)
                codec.start()
                val info = MediaCodec.BufferInfo()
                var inputDone = false
                while (true) {
                    if (!inputDone) {
                        val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                        if (inIndex >= 0) {
                            val size = extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
                            if (size < 0) {
                                codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputDone = true
                            } else {
                                codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                                extractor.advance()
                            }
                        }
                    }
                    val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (outIndex < 0) continue
                    val pcm = codec.getOutputBuffer(outIndex)!!.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                    pcm.position(info.offset / 2)
                    pcm.limit((info.offset + info.size) / 2)
                    while (pcm.remaining() >= channels) {
                        var mix = 0
                        repeat(channels) { mix += pcm.get() }
                        val value = mix.toDouble() / channels
                        sumSquares += value * value
                        if (++samples == SAMPLES_PER_FRAME) {
                            gains += sqrt(sumSquares / samples).toInt()
                            sumSquares = 0.0
                            samples = 0
                        }
                    }
                    codec.releaseOutputBuffer(outIndex, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                }
            } finally {
                codec.release()
            }
            if (samples > 0) gains += sqrt(sumSquares / samples).toInt()
            return gains.toIntArray()
        }
    }
}
