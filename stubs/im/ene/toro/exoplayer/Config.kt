// Part of the toro stand-in (toro-ext-exoplayer, not served on Maven Central), on the served ExoPlayer 2.14.2:
// the settings a DefaultExoCreator builds players and media sources with.
package im.ene.toro.exoplayer

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.util.Util

/** The bandwidth meter players are built with. */
class BaseMeter(val bandwidthMeter: BandwidthMeter)

class Config(
    val context: Context?,
    val extensionMode: Int,
    val meter: BaseMeter,
    val loadControl: LoadControl,
    val dataSourceFactory: DataSource.Factory?,
    val mediaSourceBuilder: MediaSourceBuilder,
    val drmSessionManager: DrmSessionManager?,
    val cache: Cache?
)

/** Builds the media source for a uri. */
fun interface MediaSourceBuilder {
    fun buildMediaSource(
        context: Context,
        uri: Uri,
        fileExt: String?,
        dataSourceFactory: DataSource.Factory,
        drmSessionManager: DrmSessionManager?
    ): MediaSource

    companion object {
        /** DASH manifests as DashMediaSource, everything else as a progressive file. */
        @JvmField
        val DEFAULT = MediaSourceBuilder { _, uri, fileExt, dataSourceFactory, drm ->
            val item = com.google.android.exoplayer2.MediaItem.fromUri(uri)
            if (Util.inferContentType(uri, fileExt) == C.TYPE_DASH) {
                DashMediaSource.Factory(dataSourceFactory).apply { drm?.let { setDrmSessionManager(it) } }.createMediaSource(item)
            } else {
                ProgressiveMediaSource.Factory(dataSourceFactory).apply { drm?.let { setDrmSessionManager(it) } }.createMediaSource(item)
            }
        }
    }
}
