/*
 * Draws one rounded dash per page, with a wider selected dash that slides one slot as the scroll
 * offset grows. Sizes and colors are read once in the constructor. Page position and offset arrive
 * through onPageScrolled or setCurrentPosition, are stored, and trigger a redraw. An attacher
 * links the view to a RecyclerView, and only one is kept at a time.
 */
package com.peltaza.app.ui.widget.indicator.dashpageindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.ui.R.styleable
import com.peltaza.app.ui.widget.indicator.dashpageindicator.attacher.PagerAttacher
import com.peltaza.app.ui.widget.indicator.dashpageindicator.attacher.RecyclerViewAttacher

class DashPageIndicator : View {

    /**
     * Changing the count also requests layout, since the row length depends on it.
     */
    var itemCount: Int = 0
        set(value) {
            field = value
            requestLayout()
            postInvalidate()
        }
    private var currentPage: Int = -1
    private var previousPageIndex = 0
    private var newPageIndex = -1
    /**
     * 0 while settled, 1 for a forward scroll and 2 for a backward one, set in onPageScrolled.
     */
    private var moveDirection: Int = 0


    var showSingleItem = true
        set(value) {
            field = value
            postInvalidate()
        }

    /**
     * Only the eased offset is stored and drawn, never the raw one.
     */
    private var interpolator: Interpolator = PathInterpolator(0.52f, 0.00f, 0.15f, 1.01f)
    private var currentAttacher: PagerAttacher<*>? = null
    private var offset: Float = 0f

    @JvmField
    var rectF = RectF()
    private val paint: Paint
    private var dashWidth: Float = 0f
    private var dashSelectedWidth: Float = 0f
    private var dashSpace: Float = 0f
    var cornerRadius: Float = 0f
    private var dashColor: Int = 0
    private var dashSelectedColor: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, R.attr.dashPageIndicatorStyle) {

        // Attributes are read by index in the styleable array, and each read falls back to its
        // default when the attribute is unset.
        val typedArray = context.obtainStyledAttributes(attrs, styleable.DashPageIndicator, R.attr.dashPageIndicatorStyle, R.style.DashPageIndicatorStyle)
        try {
            dashColor = typedArray.getColor(0, Color.parseColor("#52FFFFFF"))
            dashSelectedColor = typedArray.getColor(2, Color.WHITE)

            dashWidth = typedArray.getDimension(5, 0F)
            dashSelectedWidth = typedArray.getDimension(3, 0F)
            dashSpace = typedArray.getDimension(4, 0F)
            cornerRadius = typedArray.getDimension(1, 0F)
            showSingleItem = typedArray.getBoolean(6, true)
            paint = Paint().apply {
                isAntiAlias = true
            }
        } finally {
            typedArray.recycle()
        }

        // The layout editor preview shows ten dashes with the first one selected.
        if (isInEditMode) {
            itemCount = 10
            onPageScrolled(0, 0f)
        }
    }

    fun attachToRecyclerView(viewPager: RecyclerView) {
        val attacher = RecyclerViewAttacher()

        // The previous attacher is detached first so that only one pager drives this view.
        if (currentAttacher != null) {
            currentAttacher!!.detachFromPager()
            currentAttacher = null
        }

        attacher.attachToPager(this, viewPager)
        currentAttacher = attacher
    }


    /**
     * Refills and returns the one shared rectF, so each result must be drawn before the next call.
     */
    fun getRectForItem(
            l: Float, t: Float, r: Float, b: Float
    ): RectF {
        rectF.left = l
        rectF.top = t
        rectF.right = r
        rectF.bottom = b
        return rectF
    }

    override fun onDraw(canvas: Canvas) {
        if (itemCount == 0 || (itemCount == 1 && !showSingleItem)) {
            return
        }
        for (i in 0 until itemCount) {

            paint.color = if (i == currentPage) dashSelectedColor else dashColor
            // Take widths 10 and 30, space 5, page 1 and offset 0: dash 2 starts at 30 plus the
            // extra 20, so 50, leaving a 5 gap after the selected dash at 15 to 45.
            var progress = (dashSpace * i) + (dashWidth * i)
            if (i != currentPage) {
                if (i == currentPage + 1) {
                    // The dash after the current page slides back into the slot the selected dash leaves
                    progress += (dashSelectedWidth - dashWidth) - (dashSelectedWidth + dashSpace) * offset
                    canvas.drawRoundRect(getRectForItem(
                            progress,
                            0F,
                            progress + dashWidth,
                            height.toFloat()
                    ), cornerRadius, cornerRadius, paint)
                } else {
                    if (i > currentPage) {
                        progress += (dashSelectedWidth - dashWidth)
                    }
                    canvas.drawRoundRect(getRectForItem(
                            progress,
                            0F,
                            progress + dashWidth,
                            height.toFloat()
                    ), cornerRadius, cornerRadius, paint)
                }
            }
        }
        paint.color = dashSelectedColor
        // At offset 1 the selected dash has moved one full step, to 30 to 60 in that example,
        // while dash 2 has slid back to 15.
        val progress = (dashSpace * currentPage) + (dashWidth * currentPage) +(dashWidth+dashSpace) * offset
        canvas.drawRoundRect(getRectForItem(
                progress,
                0F,
                progress + dashSelectedWidth,
                height.toFloat()
        ), cornerRadius, cornerRadius, paint)
    }

    fun onPageScrolled(
        position: Int,
        offset: Float
    ) {
        require(!(offset < 0 || offset > 1)) { "Offset must be [0, 1]" }
        this.offset = interpolator.getInterpolation(offset)
        currentPage = position
        // Direction is fixed once per gesture. An unchanged position means forward; a lower one
        // means the scroll started from the next page.
        if (moveDirection == 0) {
            if (previousPageIndex == position) {
                moveDirection = 1
                if (newPageIndex == -1) {
                    newPageIndex = previousPageIndex + 1
                }

            } else {
                moveDirection = 2
                if (newPageIndex == -1) {
                    newPageIndex = previousPageIndex - 1
                }
            }

        }
        // An offset of exactly 0 marks a settled page and resets the gesture state.
        if (offset == 0f) {
            previousPageIndex = position
            moveDirection = 0
            newPageIndex = -1
        }
        invalidate()
    }

    /**
     * Jumps straight to the page, with no easing and no direction tracking.
     */
    fun setCurrentPosition(
            position: Int
    ) {
        currentPage = position
        offset = 0f
        postInvalidate()
    }

    fun setItemsCount(itemsCount: Int) {
        itemCount = itemsCount
        // Resets the selection to the first page.
        onPageScrolled(0, 0f)
    }

}
