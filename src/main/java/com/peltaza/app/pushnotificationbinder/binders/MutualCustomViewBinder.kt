/*
 * Loads a notification's avatar through Glide, rounds its corners and puts the same bitmap into
 * both the collapsed and the expanded custom view; any failure is caught and passed to
 * AnalyticsLogger.logException.
 */
package com.peltaza.app.pushnotificationbinder.binders

import android.content.Context
import android.widget.RemoteViews
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.pushnotificationbinder.data.PushBinderConfig
import com.peltaza.app.ui.pxFromDp
import java.util.concurrent.TimeUnit

class MutualCustomViewBinder(val context: Context) : BasePushBinder(context) {

    /**
     * Both views must be assigned before createLargeIcon runs; otherwise the access throws inside
     * the try and is only logged.
     */
    lateinit var collapsedMutualView: RemoteViews

    lateinit var expandedMutualView: RemoteViews

    fun createLargeIcon(config: PushBinderConfig) {
        val icon = config.icon ?: return
        try {
            val sizeIconPx = context.pxFromDp(48.0f).toInt()
            val futureBitmap = glide.asBitmap()
                .load(icon)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(100)))
                .submit(sizeIconPx, sizeIconPx)
            // Blocks the calling thread for up to 4.5 seconds, and Glide rejects this blocking get
            // on the main thread; a timeout or load error goes to the catch and leaves both views
            // without the avatar.
            val bitmap = futureBitmap.get(4500, TimeUnit.MILLISECONDS)
            collapsedMutualView.setImageViewBitmap(R.id.mutual_avatar, bitmap)
            expandedMutualView.setImageViewBitmap(R.id.mutual_avatar, bitmap)
        } catch (e: Throwable) {
            AnalyticsLogger.logException(e)
        }
    }

}
