/*
 * Draws a pink ring around the avatar on every draw pass. loadAvatar ignores its extra arguments
 * and asks for a redraw once the avatar request calls back.
 */
package com.peltaza.app.ui.widget.useravatars.delegates

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.RequestManager
import com.peltaza.app.R

class MajorCrushUserAvatarDelegateImpl : PeltazaUserAvatarViewDelegate() {

    /**
     * Because the paint is lazy, the colour is resolved once, on first use; if no view is attached
     * then, it stays 0.
     */
    private val pinkCirclePaint: Paint by lazy {
        Paint().apply {
            color = avatarView?.context?.let {
                ContextCompat.getColor(it, R.color.pink)
            } ?: 0
            isAntiAlias = true
            style = Paint.Style.STROKE
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

    }

    override fun attachToView(view: ImageView) {
        this.avatarView = view
    }

    override fun attachGlide(glide: RequestManager) {
        this.glide = glide
    }

    override fun loadAvatar(avatarUrl: String?, vararg args: Pair<String, Any?>) {
        // postInvalidate can request the redraw from any thread.
        requestLoadUrl(avatarUrl) {
            avatarView?.postInvalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        pinkCirclePaint.xfermode = null

        // Worked example: a 64×64 canvas gives stroke 2, circleSize 62 and radius 31, so the
        // centred stroke spans 30 to 32 and touches the edge.
        val canvasSize = when {
            canvas.width > canvas.height -> canvas.height.toFloat()
            else -> canvas.width.toFloat()
        }

        val vectorToCanvasRatio = 32f

        val strokeWidth = canvasSize / vectorToCanvasRatio

        val circleSize = canvasSize - strokeWidth

        pinkCirclePaint.strokeWidth = strokeWidth

        canvas.drawCircle(
            canvas.width / 2f,
            canvas.height / 2f,
            circleSize / 2f,
            pinkCirclePaint
        )
    }
}
