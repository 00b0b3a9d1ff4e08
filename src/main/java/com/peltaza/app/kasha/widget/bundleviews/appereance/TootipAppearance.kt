/*
 * Measures and draws a tooltip for a bundle view: a rounded background with wrapped text, styled
 * one way when selected and another way when not. Callers set the position, width, text and
 * typeface fields and the styling blocks, then call height and draw. The paints, text layouts and
 * background paths are lazy, so all these inputs must be final before the first call to height or
 * draw. visibilityState decides whether anything is measured or drawn.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.peltaza.app.ui.draw.DrawingUtil

class TootipAppearance {
    var layoutX = 0F
    var layoutY = 0F
    var parentWidth = 0
    var text = ""
    var typeface: Typeface? = null

    enum class TootipVisibilityState {
        ALWAYS, ON_SELECTED, NEVER
    }

    private var textColor = ColorSelector()
    private var textSize = TextSizeSelector()
    private var padding = Padding()
    var textAlignment = Layout.Alignment.ALIGN_CENTER
    private var bgColor = ColorSelector()
    private var corner = CornerSelector()
    var visibilityState = TootipVisibilityState.NEVER

    /**
     * Each styling function replaces its selector with a new one configured by block. Any setting
     * the block leaves out falls back to the selector's defaults and does not keep an earlier
     * value.
     */
    fun textSize(block: TextSizeSelector.() -> Unit) {
        textSize = TextSizeSelector().apply(block)
    }

    fun textColor(block: ColorSelector.() -> Unit) {
        textColor = ColorSelector().apply(block)
    }

    fun padding(block: Padding.() -> Unit) {
        padding = Padding().apply(block)
    }

    fun bgColor(block: ColorSelector.() -> Unit) {
        bgColor = ColorSelector().apply(block)
    }

    fun corner(block: CornerSelector.() -> Unit) {
        corner = CornerSelector().apply(block)
    }

    /**
     * Reading drawer or drawerSelected here builds that layout if it does not exist yet. This also
     * fixes its text, width, paint and typeface.
     */
    fun textHeght(isSelected: Boolean) =
        if (isSelected) {
            drawerSelected.height
        } else {
            drawer.height
        }

    /**
     * The height is the text layout's height plus the vertical padding, truncated to Int. For
     * example, a 40 px layout with 12.5 px vertical padding gives 52. ON_SELECTED reports this
     * height even when the tooltip is not selected, although draw paints nothing in that case.
     */
    fun height(isSelected: Boolean): Int {
        return when (visibilityState) {
            TootipVisibilityState.ON_SELECTED -> textHeght(isSelected) + padding.verticalPadding.toInt()
            TootipVisibilityState.ALWAYS -> textHeght(isSelected) + padding.verticalPadding.toInt()
            TootipVisibilityState.NEVER -> 0
        }
    }

    /**
     * The background path is already in absolute canvas coordinates. The text is drawn after
     * translating to the padded top-left corner, and restore undoes that translation so later
     * drawing on the canvas is not shifted.
     */
    fun draw(isSelected: Boolean, canvas: Canvas) {
        when (visibilityState) {
            TootipVisibilityState.ON_SELECTED -> {
                if (isSelected) {
                    canvas.drawPath(selectedPath, bgPaintSelected)
                    canvas.run {
                        save()
                        translate(
                            (layoutX + padding.leftPadding),
                            (layoutY + padding.topPadding)
                        )
                        drawerSelected.draw(this);
                        restore()
                    }
                }
            }
            TootipVisibilityState.ALWAYS -> {
                if (isSelected) {
                    canvas.drawPath(selectedPath, bgPaintSelected)
                    canvas.run {
                        save()
                        translate(
                            (layoutX + padding.leftPadding),
                            (layoutY + padding.topPadding)
                        )
                        drawerSelected.draw(this);
                        restore()
                    }
                } else {
                    canvas.drawPath(normalPath, bgPaint)
                    canvas.run {
                        save()
                        translate(
                            (layoutX + padding.leftPadding),
                            (layoutY + padding.topPadding)
                        )
                        drawer.draw(this);
                        restore()
                    }
                }
            }
            // Nothing is drawn here, which matches the zero height reported for NEVER.
            TootipVisibilityState.NEVER -> Unit
        }
    }

    // Paints, paths and layouts are built once, from the settings present at first use.
    private val paint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).also {
            it.textSize = textSize.normalSize
            it.color = textColor.defaultColor.color
            it.typeface = typeface
        }
    }

    private val paintSelected by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).also {
            it.textSize = textSize.selectedSize
            it.color = textColor.selectedColor.color
            it.typeface = typeface
        }
    }

    private val bgPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.color = bgColor.defaultColor.color
        }
    }

    private val bgPaintSelected by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.color = bgColor.selectedColor.color
        }
    }

    /**
     * The rectangle spans parentWidth by height(false). Building this path therefore also builds
     * drawer. The one radius value is passed for both the x and y radius.
     */
    private val normalPath: Path by lazy {
        DrawingUtil.getRoundRect(
            layoutX,
            layoutY,
            layoutX + parentWidth,
            layoutY + height(false),
            corner.normalCorner.radius, corner.normalCorner.radius,
            corner.normalCorner.tl,
            corner.normalCorner.tr,
            corner.normalCorner.br,
            corner.normalCorner.bl
        )
    }

    /**
     * This path uses the selected height and the selected corner settings, so it can differ in
     * size and rounding from normalPath.
     */
    private val selectedPath: Path by lazy {
        DrawingUtil.getRoundRect(
            layoutX,
            layoutY,
            layoutX + parentWidth,
            layoutY + height(true),
            corner.selectedCorner.radius, corner.selectedCorner.radius,
            corner.selectedCorner.tl,
            corner.selectedCorner.tr,
            corner.selectedCorner.br,
            corner.selectedCorner.bl
        )
    }

    /**
     * The wrap width is parentWidth minus the horizontal padding, truncated to Int. For example, a
     * width of 300 with 24 of padding wraps at 276. The last three arguments give a spacing
     * multiplier of 1, no extra spacing, and font padding included.
     */
    val drawer by lazy {
        StaticLayout(
            text,
            paint,
            (parentWidth - padding.horizontalPadding).toInt(),
            textAlignment,
            1f, 0f, true
        )
    }

    val drawerSelected by lazy {
        StaticLayout(
            text,
            paintSelected,
            (parentWidth - padding.horizontalPadding).toInt(),
            textAlignment,
            1f, 0f, true
        )
    }
}
