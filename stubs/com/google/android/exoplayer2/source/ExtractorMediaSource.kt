// Stand-in for ExoPlayer 2.11's ExtractorMediaSource, removed before 2.14.2 (the only ExoPlayer line Maven
// Central serves that fits). As in 2.11, it is a thin wrapper that plays through a ProgressiveMediaSource
// built with the same settings.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.TransferListener

class ExtractorMediaSource private constructor(
    private val progressive: ProgressiveMediaSource
) : CompositeMediaSource<Void?>() {

    constructor(
        uri: Uri,
        dataSourceFactory: DataSource.Factory?,
        extractorsFactory: ExtractorsFactory,
        loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
        customCacheKey: String?,
        continueLoadingCheckIntervalBytes: Int,
        tag: Any?,
        drmSessionManager: DrmSessionManager?
    ) : this(
        // As in 2.11, a missing factory fails only once playback asks it for data (a player error).
        ProgressiveMediaSource.Factory(
            dataSourceFactory ?: DataSource.Factory { throw NullPointerException("No DataSource.Factory was given") },
            extractorsFactory
        )
            .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
            .setCustomCacheKey(customCacheKey)
            .setContinueLoadingCheckIntervalBytes(continueLoadingCheckIntervalBytes)
            .setTag(tag)
            .setDrmSessionManager(drmSessionManager)
            .createMediaSource(MediaItem.fromUri(uri))
    )

    override fun getMediaItem(): MediaItem = progressive.mediaItem

    override fun prepareSourceInternal(mediaTransferListener: TransferListener?) {
        super.prepareSourceInternal(mediaTransferListener)
        prepareChildSource(null, progressive)
    }

    override fun onChildSourceInfoRefreshed(id: Void?, mediaSource: MediaSource, timeline: Timeline) {
        refreshSourceInfo(timeline)
    }

    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod =
        progressive.createPeriod(id, allocator, startPositionUs)

    override fun releasePeriod(mediaPeriod: MediaPeriod) = progressive.releasePeriod(mediaPeriod)

    /**
     * Unlike 2.11's factory, whose setters throw once createMediaSource has been called, these
     * setters may be called at any time, and each createMediaSource builds with the extractors
     * factory and load error policy held at that moment. It also offers no setters for the tag,
     * custom cache key, loading check interval or DRM session manager; only the public constructor
     * takes those.
     */
    class Factory(private val dataSourceFactory: DataSource.Factory) {
        private var extractorsFactory: ExtractorsFactory = DefaultExtractorsFactory()
        private var loadErrorHandlingPolicy: LoadErrorHandlingPolicy? = null

        fun setExtractorsFactory(extractorsFactory: ExtractorsFactory) = apply { this.extractorsFactory = extractorsFactory }

        fun setLoadErrorHandlingPolicy(policy: LoadErrorHandlingPolicy) = apply { loadErrorHandlingPolicy = policy }

        fun createMediaSource(uri: Uri): ExtractorMediaSource = ExtractorMediaSource(
            ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .apply { loadErrorHandlingPolicy?.let { setLoadErrorHandlingPolicy(it) } }
                .createMediaSource(MediaItem.fromUri(uri))
        )
    }

    companion object {
        const val DEFAULT_LOADING_CHECK_INTERVAL_BYTES = ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES
    }
}
