/*
 * Draws a background with rounded corners and one or two blocks of wrapped text inside it, in a
 * normal or a selected look, and reports the height that drawing needs. Callers configure it
 * through the public fields and the builder-style functions, and each of those functions replaces
 * one selector object with a freshly built one. The paints, text layouts and background paths are
 * all lazy, so each reads the configuration once, at first use, and later changes have no effect
 * on it. height builds the layouts, the background paths call height for their bottom edge, and
 * draw uses both.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.peltaza.app.ui.draw.DrawingUtil

import timber.log.Timber

class MainContainerAppearance {

    /**
     * When shouldSplitText is set, the part before the first newline becomes the top text and
     * everything after it becomes the bottom text. With no newline, both blocks show the whole
     * string.
     */
    var text = ""

    /**
     * parentWidth is the background width and, minus the horizontal padding, the wrap width of
     * every text layout. layoutX and layoutY give the background's top-left corner on the canvas.
     */
    var parentWidth = 0
    var parentHeight = 0
    var layoutX = 0
    var layoutY = 0
    /**
     * Gap between the top and bottom text blocks, used only when the text is split. height
     * truncates it to an Int, while draw uses the full float.
     */
    var separateTextLineSpasing: Float = 0f
    var shouldSplitText = false

    var textAlignment = Layout.Alignment.ALIGN_CENTER
    var typeface = Typeface.create("sans-serif", Typeface.NORMAL)


    private var padding = Padding()
    /**
     * Builds a fresh Padding from its defaults, so each call discards values set by earlier calls
     * instead of merging with them.
     */
    fun padding(block: Padding.() -> Unit) {
        val padding = Padding().apply {
            block()
        }
        this.padding = padding
    }


    /**
     * Without splitting, the top paint takes the general textColor and textSize selectors, so the
     * top-prefixed selectors matter only for split text. The this@ qualifier is needed because
     * TextPaint has its own textSize property.
     */
    private val topTextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            if (shouldSplitText) {
                color = topTextColor.defaultColor.color
                textSize = topTextSize.normalSize
            } else {
                color = textColor.defaultColor.color
                textSize = this@MainContainerAppearance.textSize.normalSize
            }
        }
    }
    private val bottomTextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = bottomTextColor.defaultColor.color
            textSize = bottomTextSize.normalSize
        }
    }
    /**
     * Each selector starts with its own defaults. Like padding, the textSize, topTextSize and
     * bottomTextSize functions replace the whole selector.
     */
    private var textSize = TextSizeSelector()
    private var topTextSize = TextSizeSelector()
    private var bottomTextSize = TextSizeSelector()
    fun textSize(block: TextSizeSelector.() -> Unit) {
        val textSize = TextSizeSelector().apply {
            block()
        }
        this.textSize = textSize
    }
    fun topTextSize(block: TextSizeSelector.() -> Unit) {
        val textSize = TextSizeSelector().apply {
            block()
        }
        this.topTextSize = textSize
    }
    fun bottomTextSize(block: TextSizeSelector.() -> Unit) {
        val textSize = TextSizeSelector().apply {
            block()
        }
        this.bottomTextSize = textSize
    }


    private var textColor = ColorSelector()
    private var topTextColor = ColorSelector()
    private var bottomTextColor = ColorSelector()
    fun textColor(block: ColorSelector.() -> Unit) {
        val textColor = ColorSelector().apply {
            block()
        }
        this.textColor = textColor
    }
    fun topTextColor(block: ColorSelector.() -> Unit) {
        val textColor = ColorSelector().apply {
            block()
        }
        this.topTextColor = textColor
    }
    fun bottomTextColor(block: ColorSelector.() -> Unit) {
        val textColor = ColorSelector().apply {
            block()
        }
        this.bottomTextColor = textColor
    }


    private val bgPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = bgColor.defaultColor.color
        }
    }
    private var bgColor = ColorSelector()
    fun bgColor(block: ColorSelector.() -> Unit) {
        val bgColor = ColorSelector().apply {
            block()
        }
        this.bgColor = bgColor
    }

    private var textContainerCorner = CornerSelector()
    private val textContainerPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textContainerColor.defaultColor.color
        }
    }
    /**
     * Both states default to transparent here, unlike the other colour selectors, which keep
     * ColorSelector's own defaults.
     */
    private var textContainerColor = ColorSelector().apply {
        defaultColor { color = Color.TRANSPARENT }
        selectedColor { color = Color.TRANSPARENT }
    }
    fun textContainerColor(block: ColorSelector.() -> Unit) {
        val textContainerColor = ColorSelector().apply {
            block()
        }
        this.textContainerColor = textContainerColor
    }
    fun textContainerCorner(block: CornerSelector.() -> Unit) {
        val textContainerCorner = CornerSelector().apply {
            block()
        }
        this.textContainerCorner = textContainerCorner
    }




    /**
     * Mirrors topTextPaint but reads the selected colour and size. The selected look can therefore
     * use a different font size and so get a different layout height.
     */
    private val topTextPaintSelected by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            if (shouldSplitText) {
                color = topTextColor.selectedColor.color
                textSize = topTextSize.selectedSize
            } else {
                color = textColor.selectedColor.color
                textSize = this@MainContainerAppearance.textSize.selectedSize
            }
        }
    }
    private val bottomTextPaintSelected by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = bottomTextColor.selectedColor.color
            textSize = bottomTextSize.selectedSize
        }
    }

    private var bgCorner = CornerSelector()
    fun bgCorner(block: CornerSelector.() -> Unit) {
        val cornerSelector = CornerSelector().apply {
            block()
        }
        bgCorner = cornerSelector
    }
    private val bgPaintSelected by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = bgColor.selectedColor.color
        }
    }
    private val textContainerPaintSelected by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textContainerColor.selectedColor.color
        }
    }

    /**
     * Each lazy layout fixes its text, paint and width at first use, so assigning text or
     * parentWidth afterwards does not reflow it.
     */
    private val slTopText by lazy {
        val width = parentWidth - padding.horizontalPadding
        if (shouldSplitText) {
            // The line spacing multiplier is 1.0 with no extra spacing, and includepad true adds
            // the font's top and bottom padding to the layout height.
            StaticLayout(text.substringBefore("\n"), topTextPaint, width.toInt(), textAlignment, 1.0f, 0.0f, true)
        } else {
            StaticLayout(text, topTextPaint, width.toInt(), textAlignment, 1.0f, 0.0f, true)
        }
    }

    private val slBottomText by lazy {
        val width = parentWidth - padding.horizontalPadding
        // Only the first newline splits the text, so any further newlines stay in the bottom block
        // and start new lines there.
        StaticLayout(text.substringAfter("\n"), bottomTextPaint, width.toInt(), textAlignment, 1.0f, 0.0f, true)
    }

    private val slTopTextSelected by lazy {
        val width = parentWidth - padding.horizontalPadding
        if (shouldSplitText) {
            StaticLayout(text.substringBefore("\n"), topTextPaintSelected, width.toInt(), textAlignment, 1.0f, 0.0f, true)
        } else {
            StaticLayout(text, topTextPaintSelected, width.toInt(), textAlignment, 1.0f, 0.0f, true)
        }
    }

    private val slBottomTextSelected by lazy {
        val width = parentWidth - padding.horizontalPadding
        StaticLayout(text.substringAfter("\n"), bottomTextPaintSelected, width.toInt(), textAlignment, 1.0f, 0.0f, true)
    }

    /**
     * The bottom edge comes from height(false), so the background grows with the text. Because the
     * path is lazy, layoutX, layoutY and the corners must be set before the first normal draw.
     */
    private val bgPath by lazy {
        DrawingUtil.getRoundRect(left = layoutX.toFloat(), top = layoutY.toFloat(), right = (layoutX + parentWidth).toFloat(), bottom = (layoutY + height(selected = false)).toFloat(), rx = bgCorner.normalCorner.radius, ry = bgCorner.normalCorner.radius, tl = bgCorner.normalCorner.tl, tr = bgCorner.normalCorner.tr, bl = bgCorner.normalCorner.bl, br = bgCorner.normalCorner.br)
    }

    private val bgPathSelected by lazy {
        DrawingUtil.getRoundRect(left = layoutX.toFloat(), top = layoutY.toFloat(), right = (layoutX + parentWidth).toFloat(), bottom = (layoutY + height(selected = true)).toFloat(), rx = bgCorner.selectedCorner.radius, ry = bgCorner.selectedCorner.radius, tl = bgCorner.selectedCorner.tl, tr = bgCorner.selectedCorner.tr, bl = bgCorner.selectedCorner.bl, br = bgCorner.selectedCorner.br)
    }



    /**
     * Sums the vertical padding and the layout heights. Example: vertical padding 20, separate
     * spacing 8.6, a top layout of 40 and a bottom layout of 30 give 20 + 8 + 40 + 30 = 98 for
     * split text, or 60 without splitting. The first call for a state creates that state's
     * layouts.
     */
    fun height(selected: Boolean): Int {
        val result = if (shouldSplitText) {
            if (selected) {
                padding.verticalPadding.toInt() + separateTextLineSpasing.toInt() + slTopTextSelected.height + slBottomTextSelected.height
            } else {
                padding.verticalPadding.toInt() + separateTextLineSpasing.toInt() + slTopText.height + slBottomText.height
            }
        } else {
            if (selected) {
                padding.verticalPadding.toInt() + slTopTextSelected.height
            } else {
                padding.verticalPadding.toInt() + slTopText.height
            }
        }
        Timber.d("height = $result")
        return result
    }

    /**
     * The save/restore pairs must balance. In the split case the first translation is undone
     * before the second block is placed, and the closing restore undoes whichever translation is
     * still active.
     */
    fun draw(selected: Boolean, canvas: Canvas) {
        if (selected) {
            canvas.drawPath(bgPathSelected, bgPaintSelected)
            canvas.save()
            val x = layoutX + padding.leftPadding
            val y = layoutY + padding.topPadding
            // StaticLayout draws from its own origin, so translating here makes the text start at
            // the padded corner of the background.
            canvas.translate(x, y)
            if (shouldSplitText) {
                slTopTextSelected.draw(canvas)
                canvas.restore()
                canvas.save()
                // The bottom block sits below the top block's full height plus the separate
                // spacing, with the same left offset.
                canvas.translate(
                    x,
                    y + slTopTextSelected.height + separateTextLineSpasing
                )
                slBottomTextSelected.draw(canvas)
            } else {
                slTopTextSelected.draw(canvas)
            }

        } else {
            Timber.d(canvas.clipBounds.toString())
            canvas.drawPath(bgPath, bgPaint)
            canvas.save()
            val x = layoutX + padding.leftPadding
            val y = layoutY + padding.topPadding
            Timber.d("$x + $y")
            canvas.translate(x, y)
            if (shouldSplitText) {
                slTopText.draw(canvas)
                canvas.restore()
                canvas.save()
                canvas.translate(
                    x,
                    y + slTopText.height + separateTextLineSpasing
                )
                slBottomText.draw(canvas)
            } else {
                slTopText.draw(canvas)
            }

        }
        canvas.restore()
    }


    // Only the vertical position is taken from the arguments.
    fun layout(width: Float, height: Float, separateTextLineSpasing: Float) {
        // bgPath and bgPathSelected capture layoutY on first use. To move the background, this
        // must therefore run before the first draw of each state.
        this.layoutY = height.toInt()
    }

}
