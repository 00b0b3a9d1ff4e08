/*
 * Clips an image view to a rounded rectangle the size of the view and can stroke an outline of the
 * same shape. The two-argument constructor reads the radius, stroke width and stroke color from
 * XML. onSizeChanged and setRadius rebuild the clip path from rectF and mRadius. draw clips the
 * canvas to that path, draws the image, then strokes the outline inside the same clip.
 */
package com.peltaza.app.ui.widget.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.getColorOrThrow
import com.peltaza.app.ui.R
import com.peltaza.app.ui.dp

class RoundedCornersImageView : AppCompatImageView {

    /**
     * True only when a stroke color was read from XML, or when set from outside.
     */
    var withStroke = false
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mPath = Path()
    private val rectF = RectF()
    /**
     * Assigning this directly leaves mPath unchanged until the next size change; setRadius
     * rebuilds the path.
     */
    var mRadius = 0f

    constructor(context: Context) : super(context) {
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setWillNotDraw(false)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornersImageView)
        try {
            mRadius = typedArray.getDimension(R.styleable.RoundedCornersImageView_cornerRadius, 0f)
            val strokeWidth = typedArray.getDimension(R.styleable.RoundedCornersImageView_strokeWidth, dp(1f).toFloat())
            // Throws when strokeColor is absent. mRadius is already set by then, so the corners
            // still round, only without an outline.
            strokePaint.color = typedArray.getColorOrThrow(R.styleable.RoundedCornersImageView_strokeColor)
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = strokeWidth
            withStroke = true
        } catch (e: IllegalArgumentException) {
            // No stroke color given: the image is drawn without a stroke
        } finally {
            typedArray.recycle()
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(mPath)
        super.draw(canvas)
        if (withStroke) {
            // The stroke is centred on the view bounds, so only its inner half lies inside the
            // clip.
            canvas.drawRoundRect(rectF, mRadius, mRadius, strokePaint)
        }
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rectF.set(0f, 0f, w.toFloat(), h.toFloat())
        buildPath()
    }

    fun setRadius(radius: Float) {
        mRadius = radius
        buildPath()
        postInvalidate()
    }

    private fun buildPath() {
        mPath = Path()
        mPath.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CW)
        mPath.close()
    }

}
