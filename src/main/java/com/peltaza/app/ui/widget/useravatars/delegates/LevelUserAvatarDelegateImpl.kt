/*
 * Overlays a level frame image on a user avatar, optionally with a white ring behind it.
 * loadAvatar reads the frame URL and the ring flag from its named arguments and starts the avatar
 * load. Once the view has a size, it fetches the frame bitmap through Glide at that size. The
 * bitmap is stored and the view redrawn only if its URL is still the latest one requested. onDraw
 * paints the ring and the frame only while a bitmap is present.
 */
package com.peltaza.app.ui.widget.useravatars.delegates

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class LevelUserAvatarDelegateImpl : PeltazaUserAvatarViewDelegate() {

    /**
     * Defaults to true and is reset on each loadAvatar call; it is read only while a frame bitmap
     * exists.
     */
    private var showWhiteCircle = true
    private var levelFrameBitmap: Bitmap? = null
    /**
     * Holds the URL of the newest frame request; a finished load is kept only if its URL still
     * matches, so a slower earlier request cannot replace a newer frame.
     */
    private var currentLevelFrameUrl: String? = null

    private val whiteCirclePaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        style = Paint.Style.STROKE
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    override fun attachToView(view: ImageView) {
        this.avatarView = view
    }

    override fun attachGlide(glide: RequestManager) {
        this.glide = glide
    }

    override fun onDraw(canvas: Canvas) {
        levelFrameBitmap?.also {
            if (showWhiteCircle) {
                // The ring is sized to the shorter side so it stays circular in a non-square view.
                val canvasSize = when {
                    canvas.width > canvas.height -> canvas.height.toFloat()
                    else -> canvas.width.toFloat()
                }

                val vectorToCanvasRatio = 15f

                // Worked example: a 150×120 canvas gives canvasSize 120, stroke 8, circleSize 112
                // and radius 56; the stroke is centred on the radius, so the ring spans 52 to 60
                // and its outer edge meets the shorter side.
                val strokeWidth = canvasSize / vectorToCanvasRatio

                val circleSize = canvasSize - strokeWidth

                // With no xfermode the stroke paints plain white instead of clearing pixels.
                whiteCirclePaint.xfermode = null
                whiteCirclePaint.strokeWidth = strokeWidth

                canvas.drawCircle(
                    canvas.width / 2f,
                    canvas.height / 2f,
                    circleSize / 2f,
                    whiteCirclePaint
                )
            }

            // Drawn after the ring so the frame sits on top; it was requested at the view's size,
            // so it is placed at the origin unscaled.
            canvas.drawBitmap(
                it,
                0f,
                0f,
                null
            )
        }
    }

    override fun loadAvatar(avatarUrl: String?, vararg args: Pair<String, Any?>) {

        val levelFrameUrl = findLoadAvatarArgument(
            "levelFrameUrl",
            *args
        ) as? String

        val showWhiteBorder = findLoadAvatarArgument(
            "showWhiteCircle",
            *args
        ) as? Boolean

        // Clearing the old frame means nothing is drawn until the new frame arrives, and nothing
        // at all when the URL is missing or blank.
        levelFrameBitmap = null
        currentLevelFrameUrl = levelFrameUrl
        this.showWhiteCircle = showWhiteBorder ?: true

        requestLoadUrl(avatarUrl)

        if (!levelFrameUrl.isNullOrEmpty() && !levelFrameUrl.isBlank()) {
            avatarView?.let { safeView ->
                // The frame is sized to the view, so wait until it has been laid out
                when {
                    // Before layout the width and height are zero, which would make Glide's size
                    // override useless, so otherwise the load waits for layout.
                    ViewCompat.isLaidOut(safeView) && !safeView.isLayoutRequested -> {
                        loadLevelFrame(levelFrameUrl)
                    }
                    else -> {
                        safeView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                            override fun onLayoutChange(
                                view: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                // Removes itself so the frame is requested only once, on the first
                                // layout after this call.
                                view.removeOnLayoutChangeListener(this)
                                loadLevelFrame(levelFrameUrl)
                            }
                        })
                    }
                }
            }
        }
    }

    private fun loadLevelFrame(frameUrl: String) {

        val safeAvatarView = avatarView ?: return
        val safeGlide = glide ?: return

        val viewWidth = safeAvatarView.width
        val viewHeight = safeAvatarView.height

        safeGlide
            .asBitmap()
            .load(frameUrl)
            .override(viewWidth, viewHeight)
            .listener(
                requestListener {
                    // Posting moves the update onto the view's UI thread, where onDraw also reads
                    // the bitmap.
                    safeAvatarView.post {
                        if (frameUrl == currentLevelFrameUrl) {
                            levelFrameBitmap = it
                            safeAvatarView.invalidate()
                        }
                    }
                }
            )
            .submit()
    }
}

/**
 * Glide listener that hands the loaded bitmap to [onReady]; a failed load does not call it.
 */
private fun requestListener(onReady: (Bitmap) -> Unit) = object : RequestListener<Bitmap> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean) = false

    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        resource?.let(onReady)
        // Returning false lets Glide go on delivering the resource as usual.
        return false
    }
}
