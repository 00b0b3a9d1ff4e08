// Part of the toro stand-in (toro-ext-exoplayer, not served on Maven Central), on the served ExoPlayer 2.14.2:
// makes the players and media sources for ExoPlayerViewHelper from a Config.
package im.ene.toro.exoplayer

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

interface ExoCreator {
    val context: Context
    fun createPlayer(): SimpleExoPlayer
    fun createMediaSource(uri: Uri, fileExt: String?): MediaSource
}

open class DefaultExoCreator(context: Context, private val config: Config) : ExoCreator {
    final override val context: Context = (config.context ?: context).applicationContext

    private val dataSourceFactory: DataSource.Factory by lazy {
        val upstream = config.dataSourceFactory
            ?: DefaultDataSourceFactory(this.context, config.meter.bandwidthMeter as? TransferListener, com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory())
        config.cache?.let { CacheDataSource.Factory().setCache(it).setUpstreamDataSourceFactory(upstream) } ?: upstream
    }

    override fun createPlayer(): SimpleExoPlayer =
        SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context).setExtensionRendererMode(config.extensionMode))
            .setLoadControl(config.loadControl)
            .setBandwidthMeter(config.meter.bandwidthMeter)
            .build()

    override fun createMediaSource(uri: Uri, fileExt: String?): MediaSource =
        config.mediaSourceBuilder.buildMediaSource(context, uri, fileExt, dataSourceFactory, config.drmSessionManager)
}
