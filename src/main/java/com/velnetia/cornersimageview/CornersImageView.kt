/*
 * An image view that clips its drawing to a rounded rectangle whose four corners can differ. Radii
 * come from XML attributes in init, and onSizeChanged turns them plus the view bounds into a clip
 * path that draw applies before the image is painted. setCornerRadius takes new radii in dp,
 * writes them into the shared radius array and rebuilds the same path, so both paths to a new
 * outline go through cornerRadiusArray and roundedPath.
 */
package com.velnetia.cornersimageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView

class CornersImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var topLeftCornerRadius: Float = 0f
    private var topRightCornerRadius: Float = 0f
    private var bottomLeftCornerRadius: Float = 0f
    private var bottomRightCornerRadius: Float = 0f

    /**
     * First read happens in onSizeChanged or setCornerRadius, after init, so it captures the radii
     * from XML; entries are x,y pairs clockwise from top left as addRoundRect expects, and later
     * changes reach it only through setCornerRadius writing entries directly.
     */
    private val cornerRadiusArray: FloatArray by lazy {
        floatArrayOf(
            topLeftCornerRadius, // top left corner
            topLeftCornerRadius,
            topRightCornerRadius, // top right corner
            topRightCornerRadius,
            bottomRightCornerRadius, // bottom right corner
            bottomRightCornerRadius,
            bottomLeftCornerRadius, // bottom left corner
            bottomLeftCornerRadius,
        )
    }

    /**
     * Empty until onSizeChanged or setCornerRadius fills it, so nothing is clipped away before
     * then.
     */
    var roundedPath = Path()

    init {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        try {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CornersImageView)
            // getDimension already returns pixels converted from the XML unit, with 0 when the
            // attribute is absent.
            topLeftCornerRadius = a.getDimension(R.styleable.CornersImageView_civ_top_left_corner, 0f)
            topRightCornerRadius = a.getDimension(R.styleable.CornersImageView_civ_top_right_corner, 0f)
            bottomLeftCornerRadius = a.getDimension(R.styleable.CornersImageView_civ_bottom_left_corner, 0f)
            bottomRightCornerRadius = a.getDimension(R.styleable.CornersImageView_civ_bottom_right_corner, 0f)
            val cornerRadius = a.getDimension(R.styleable.CornersImageView_civ_corner_radius, 0f)

            // The shared radius applies only when no single corner is set: corner radius 8dp alone
            // gives all four 8dp, but top left 4dp plus corner radius 8dp leaves the other three
            // at 0.
            if (topLeftCornerRadius == 0f && topRightCornerRadius == 0f && bottomLeftCornerRadius == 0f && bottomRightCornerRadius == 0f && cornerRadius != 0f) {
                topLeftCornerRadius = cornerRadius
                topRightCornerRadius = cornerRadius
                bottomLeftCornerRadius = cornerRadius
                bottomRightCornerRadius = cornerRadius
            }
            a.recycle()
        } catch (e: Exception) {
            // Any failure while reading attributes leaves all four corners square.
            topLeftCornerRadius = 0f
            topRightCornerRadius = 0f
            bottomLeftCornerRadius = 0f
            bottomRightCornerRadius = 0f
        }
    }

    override fun draw(canvas: Canvas) {
        // save and restore limit the clip to this view's own drawing, so later drawing on the same
        // canvas is not clipped.
        canvas.save()
        canvas.clipPath(roundedPath)
        super.draw(canvas)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reset drops the outline for the old size so the path holds one rectangle for the new
        // bounds.
        roundedPath.reset()
        roundedPath.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), cornerRadiusArray, Path.Direction.CW)
        roundedPath.close()
    }

    /**
     * Converts dp to pixels using the display density; 8 at density 2.0 gives 16.
     */
    fun px(f: Float) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        f, resources.displayMetrics
    )

    /**
     * Unlike the XML values, which are already pixels, these arguments are dp; the fields keep the
     * raw dp values.
     */
    fun setCornerRadius(topLeftCornerRadius: Float, topRightCornerRadius: Float, bottomLeftCornerRadius: Float, bottomRightCornerRadius: Float) {
        this.topLeftCornerRadius = topLeftCornerRadius
        this.topRightCornerRadius = topRightCornerRadius
        this.bottomLeftCornerRadius = bottomLeftCornerRadius
        this.bottomRightCornerRadius = bottomRightCornerRadius

        cornerRadiusArray[0] = px(this.topLeftCornerRadius)
        cornerRadiusArray[1] = px(this.topLeftCornerRadius)
        cornerRadiusArray[2] = px(this.topRightCornerRadius)
        cornerRadiusArray[3] = px(this.topRightCornerRadius)
        cornerRadiusArray[4] = px(this.bottomRightCornerRadius)
        cornerRadiusArray[5] = px(this.bottomRightCornerRadius)
        cornerRadiusArray[6] = px(this.bottomLeftCornerRadius)
        cornerRadiusArray[7] = px(this.bottomLeftCornerRadius)
        // rebuild the clip path so the new radii are drawn
        roundedPath.reset()
        // Before layout width and height are 0, so the path is empty; onSizeChanged later rebuilds
        // it from the updated array and keeps the new radii.
        roundedPath.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), cornerRadiusArray, Path.Direction.CW)
        roundedPath.close()
        // postInvalidate may be called from a non-UI thread.
        postInvalidate()
    }
}
