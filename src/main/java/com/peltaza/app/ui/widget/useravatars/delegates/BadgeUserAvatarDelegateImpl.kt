/*
 * Loads an avatar through the base request and, on each draw, paints a coloured ring, an optional
 * white ring and a rounded label bar across the bottom. The bar carries an uppercased resource
 * string sized to fit the bar. Paints that need resource colours or display metrics are lazy, so
 * they read the context of the attached view when first used and keep those values afterwards.
 */
package com.peltaza.app.ui.widget.useravatars.delegates

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.RequestManager
import java.util.Locale
import kotlin.math.min

class BadgeUserAvatarDelegateImpl(
    private val textResId: Int,
    private val colorResId: Int,
    private val endColorResId: Int,
    private val fallbackColor: Int,
) : PeltazaUserAvatarViewDelegate() {

    /**
     * Reset on every loadAvatar from the "showWhiteCircle" argument; a missing or non-Boolean
     * value gives true.
     */
    private var showWhiteCircle: Boolean = true

    private val mainCirclePaint by lazy {
        Paint().apply {
            // If no view is attached on first use, fallbackColor is used, and the lazy value keeps
            // it.
            color = avatarView?.context?.let { ContextCompat.getColor(it, colorResId) } ?: fallbackColor
            isAntiAlias = true
            style = Paint.Style.STROKE
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    private val whiteCirclePaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        style = Paint.Style.STROKE
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private val titleRectanglePaint by lazy {
        Paint().apply {
            color = avatarView?.context?.let { ContextCompat.getColor(it, colorResId) } ?: fallbackColor
            style = Paint.Style.FILL
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    private val titleTextPaint by lazy {
        Paint().apply {
            color = Color.WHITE

            // A 12sp starting size in pixels, which onDraw rescales to fit the label.
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                12f,
                avatarView?.context?.resources?.displayMetrics
            )
            textAlign = Paint.Align.CENTER
            style = Paint.Style.FILL
            isAntiAlias = true
            typeface = Typeface.create("sans-serif", Typeface.BOLD)
        }
    }

    override fun attachGlide(glide: RequestManager) {
        this.glide = glide
    }

    override fun attachToView(avatarView: ImageView) {
        this.avatarView = avatarView
    }

    override fun loadAvatar(
        url: String?,
        vararg args: Pair<String, Any?>
    ) {
        showWhiteCircle = findLoadAvatarArgument("showWhiteCircle", *args) as? Boolean ?: true
        // Invalidating after a successful load makes onDraw run again over the new image;
        // postInvalidate may be called off the main thread.
        requestLoadUrl(
            url = url,
            onSuccess = {
                avatarView?.postInvalidate()
            }
        )
    }

    override fun onDraw(canvas: Canvas) {
        val view = avatarView ?: return

        // All sizes follow the shorter canvas side. At 96px the main stroke is 3 and the white
        // stroke is 6.4, giving radii 46.5 and 44.8. Because strokes are centred on the radius,
        // both rings reach the outer edge at 48, and the white ring reaches further in.
        val size = min(canvas.width, canvas.height).toFloat()
        val mainCircleStrokeWidth = size / 32f
        val mainCircleInset = mainCircleStrokeWidth
        val whiteCircleStrokeWidth = size / 15f
        val whiteCircleInset = whiteCircleStrokeWidth
        val mainCircleSize = size - mainCircleInset
        val whiteCircleSize = size - whiteCircleInset

        whiteCirclePaint.apply {
            // Setting the xfermode to null makes the stroke paint normally rather than with the
            // CLEAR mode set when the paint was created.
            xfermode = null
            strokeWidth = whiteCircleStrokeWidth
        }

        if (showWhiteCircle) {
            canvas.drawCircle(
                canvas.width / 2f,
                canvas.height / 2f,
                whiteCircleSize / 2f,
                whiteCirclePaint
            )
        }

        mainCirclePaint.apply {
            xfermode = null
            strokeWidth = mainCircleStrokeWidth
        }
        canvas.drawCircle(
            canvas.width / 2f,
            canvas.height / 2f,
            mainCircleSize / 2f,
            mainCirclePaint
        )

        // A zero end colour means a single colour; otherwise a horizontal gradient from colorResId
        // to endColorResId is set, with colour stops at 30% and 80% of the width.
        if (endColorResId != 0) {
            mainCirclePaint.shader = LinearGradient(
                0f, 0f, canvas.width.toFloat(), 0f,
                intArrayOf(
                    ContextCompat.getColor(view.context, colorResId),
                    ContextCompat.getColor(view.context, endColorResId),
                ),
                floatArrayOf(0.3f, 0.8f),
                Shader.TileMode.CLAMP
            )
        }

        // The bar starts at about 71% of the size. At 96px its top is 68.57 and its left inset is
        // 13.71, so it spans x 13.71 to 82.29 and runs to the bottom edge with 5px corners.
        val rectangleTitleCoordinate = size - size / 3.5f
        val rectangleLeftCoordinate = 0.2f * rectangleTitleCoordinate

        titleRectanglePaint.apply {
            xfermode = null
        }
        if (endColorResId != 0) {
            titleRectanglePaint.shader = LinearGradient(
                rectangleLeftCoordinate,
                rectangleTitleCoordinate,
                canvas.width - rectangleLeftCoordinate,
                canvas.height.toFloat(),
                intArrayOf(
                    ContextCompat.getColor(view.context, colorResId),
                    ContextCompat.getColor(view.context, endColorResId),
                ),
                floatArrayOf(0.3f, 0.8f),
                Shader.TileMode.CLAMP
            )
        }

        canvas.drawRoundRect(
            rectangleLeftCoordinate,
            rectangleTitleCoordinate,
            canvas.width - rectangleLeftCoordinate,
            canvas.height.toFloat(),
            5f,
            5f,
            titleRectanglePaint
        )

        // The label comes from textResId, uppercased with the device's default locale.
        val diamond = view.context.getString(textResId).uppercase(Locale.getDefault())
        // Extra side margins taken out of the bar width. At 96px they are 24.69 and 16.46, which
        // leaves 96 − 27.43 − 41.15 = 27.43px for the text.
        val labelLeftCoordinate = (canvas.width - rectangleLeftCoordinate) * 0.3f
        val labelRightCoordinate = (canvas.height - rectangleLeftCoordinate) * 0.2f

        // resize
        val textSizeOrigin = titleTextPaint.textSize
        var textIterationSize = textSizeOrigin
        val iterationBounds = Rect()
        titleTextPaint.textSize = textIterationSize
        titleTextPaint.getTextBounds(diamond, 0, diamond.length, iterationBounds)
        // Multiplies the current size by the available width divided by the measured width. A
        // label measuring 40px at that size is scaled by 27.43/40, so it spans about 27px.
        textIterationSize *=
            (canvas.width - rectangleLeftCoordinate * 2f - (labelLeftCoordinate+labelRightCoordinate)) / iterationBounds.width()
        titleTextPaint.textSize = textIterationSize

        val bounds = Rect()
        titleTextPaint.getTextBounds(diamond, 0, diamond.length, bounds)
        // The baseline sits at the middle of the bar plus half the text height, which centres the
        // text vertically. At 96px that is 82.29 + height/2.
        canvas.drawText(
            diamond,
            0,
            diamond.length,
            canvas.width / 2f,
            canvas.height - (canvas.height - rectangleTitleCoordinate) / 2f + bounds.height() / 2,
            titleTextPaint
        )
    }
}
