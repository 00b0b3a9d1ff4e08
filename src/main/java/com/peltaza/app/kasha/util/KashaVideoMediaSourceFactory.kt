package com.peltaza.app.kasha.util

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.AssetDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.util.Util
import java.io.File

class KashaVideoMediaSourceFactory(private var context: Context) {

    enum class VideoSourceType {
        DISK, ASSETS, NETWORK
    }

    /**
     * DISK and ASSETS open the source right away, so a missing file or asset shows up here. Their
     * factory then returns a fresh instance on every call. NETWORK gets a fresh HTTP
     * factory. Returns null when opening fails.
     */
    private fun getDataSourceFactory(type: VideoSourceType, sourceLink:String): DataSource.Factory? {
        when(type){
            VideoSourceType.DISK -> {
                try {
                    val dataSpec = DataSpec(getUriForSourceType(type, sourceLink))
                    val fileDataSource = FileDataSource()
                    fileDataSource.open(dataSpec)
                    fileDataSource.close()
                    return DataSource.Factory { FileDataSource() }
                }catch (ex: FileDataSource.FileDataSourceException){
                    // opening failed, no factory is returned
                }
            }

            VideoSourceType.NETWORK -> {
               // The user agent is built from "Peltaza", the app version and device details. No
               // transfer listener is attached.
               return DefaultHttpDataSourceFactory(Util.getUserAgent(context, "Peltaza"), null)
            }

            VideoSourceType.ASSETS -> {
                try {
                val dataSpec = DataSpec(getUriForSourceType(type, sourceLink))
                val assetDataSource = AssetDataSource(context)
                assetDataSource.open(dataSpec)
                assetDataSource.close()
                return DataSource.Factory { AssetDataSource(context) }
                }catch (ex: AssetDataSource.AssetDataSourceException){
                    // opening failed, no factory is returned
                }
            }
        }
        return null
    }

    private fun getUriForSourceType(type: VideoSourceType, sourceLink: String):Uri{
        return when(type){
            VideoSourceType.DISK ->  Uri.fromFile(File(sourceLink))
            VideoSourceType.NETWORK -> Uri.parse(sourceLink)
            VideoSourceType.ASSETS -> Uri.parse("asset:///$sourceLink")
        }

    }

    fun getMediaSource(videoSourceType: VideoSourceType, sourceLink: String): MediaSource {

        // This is null when a DISK or ASSETS source could not be opened.
        val dataSourceFactory = getDataSourceFactory(videoSourceType, sourceLink)
        val loadErrorPolicy =
                DefaultLoadErrorHandlingPolicy()

        // Built by the same mapping as the URI the data source was opened with.
        val videoUri = getUriForSourceType(videoSourceType, sourceLink)
        val extractorFactory = DefaultExtractorsFactory()

        // Default extractors, retry policy and loading check interval, with no custom cache key,
        // event handler or listener.
        return ExtractorMediaSource(
               videoUri,
                dataSourceFactory,
                extractorFactory,
                loadErrorPolicy,
                null,
                ExtractorMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES,
                null,
                null,
        )
    }


}
