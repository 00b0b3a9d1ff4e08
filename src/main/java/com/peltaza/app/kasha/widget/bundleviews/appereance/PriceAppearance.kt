/*
 * Draws a price label in an unselected and a selected state: a rounded background, an inset
 * rounded text container, and wrapped text on top. Callers configure it through text, typeface,
 * alignment, the block-style setters and the layout fields, then call draw or height with the
 * state. Paints, text layouts, the wrap width and paths are lazy and are built from the
 * configuration that exists at first use. All settings, plus layoutX, layoutY, parentWidth and
 * parenHeight, must therefore be assigned before the first draw or height call, because later
 * changes leave the cached objects as they were.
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

class PriceAppearance {

    var text: String = ""
    var typeface: Typeface? = Typeface.create("sans-serif", Typeface.NORMAL)
    var textAlignment = Layout.Alignment.ALIGN_CENTER

    private var textSize = TextSizeSelector()
    private var textColor = ColorSelector()
    private var textInnerPadding = Padding()
    private var padding = Padding()
    private var textContainerCorners = CornerSelector()
    private var textContainerColor = ColorSelector()
    private var bgColor = ColorSelector()
    private var bgCorners = CornerSelector()

    /**
     * Anti-aliased fill paints, one per state, take their colour from the selector present at
     * first access.
     */
    private val bgPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).also { paint ->
            paint.color = this.bgColor.defaultColor.color
        }
    }

    private val bgPaintSelected: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).also { paint ->
            paint.color = this.bgColor.selectedColor.color
        }
    }

    private val bgContainerPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).also { paint ->
            paint.color = this.textContainerColor.defaultColor.color
        }
    }

    private val bgContainerPaintSelected: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).also { paint ->
            paint.color = this.textContainerColor.selectedColor.color
        }
    }

    /**
     * The text paints also capture typeface and the per-state size at first access: textPaint uses
     * normalSize and textPaintSelected uses selectedSize.
     */
    private val textPaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).also { paint ->
            paint.color = textColor.defaultColor.color
            paint.textSize = textSize.normalSize
            paint.typeface = typeface
        }
    }

    private val textPaintSelected: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).also { paint ->
            paint.color = this.textColor.selectedColor.color
            paint.textSize = textSize.selectedSize
            paint.typeface = typeface
        }
    }

    /**
     * Wrap width for both layouts is parentWidth minus both horizontal sums. For example, 200 - 16
     * - 8 = 176 when each outer side is 8 and each inner side is 4.
     */
    private val textWidth: Int by lazy {
        (parentWidth.toFloat() - padding.horizontalPadding - textInnerPadding.horizontalPadding).toInt()
    }


    /**
     * Wraps text to textWidth with a line spacing multiplier of 1, no extra spacing and font
     * padding included; its height feeds height().
     */
    private val slText: StaticLayout by lazy {
        StaticLayout(
            text,
            textPaint,
            textWidth,
            textAlignment,
            1f,
            0.0f,
            true
        )
    }

    private val slTextSelected: StaticLayout by lazy {
        StaticLayout(
            text,
            textPaintSelected,
            textWidth,

            textAlignment,
            1f,
            0.0f,
            true,
        )
    }

    /**
     * The outer background spans the layout box. It passes layoutX, layoutY, parentWidth and
     * parenHeight, the corner selector's radius for both radius arguments, and its four per-corner
     * values.
     */
    private val bgPath: Path by lazy {
        DrawingUtil.getRoundRect(
            layoutX.toFloat(),
            layoutY.toFloat(),
            parentWidth.toFloat(),
            parenHeight.toFloat(),
            bgCorners.normalCorner.radius,
            bgCorners.normalCorner.radius,
            bgCorners.normalCorner.tl,
            bgCorners.normalCorner.tr,
            bgCorners.normalCorner.br,
            bgCorners.normalCorner.bl
        )
    }

    private val bgPathSelected: Path by lazy {
        DrawingUtil.getRoundRect(
            layoutX.toFloat(),
            layoutY.toFloat(),
            parentWidth.toFloat(),
            parenHeight.toFloat(),
            bgCorners.selectedCorner.radius,
            bgCorners.selectedCorner.radius,
            bgCorners.selectedCorner.tl,
            bgCorners.selectedCorner.tr,
            bgCorners.selectedCorner.br,
            bgCorners.selectedCorner.bl,
        )
    }

    /**
     * The container is inset by the outer padding. Its bottom comes from height(true), so building
     * either container path also builds slTextSelected and textPaintSelected.
     */
    private val containerPath: Path by lazy {
        DrawingUtil.getRoundRect(
            layoutX.toFloat() + padding.leftPadding,
            layoutY.toFloat() + padding.topPadding,
            parentWidth.toFloat() - padding.rightPadding,
            (layoutY.toFloat() + padding.topPadding + height(true)) - padding.bottomPadding,
            textContainerCorners.normalCorner.radius,
            textContainerCorners.normalCorner.radius,
            textContainerCorners.normalCorner.tl,
            textContainerCorners.normalCorner.tr,
            textContainerCorners.normalCorner.br,
            textContainerCorners.normalCorner.bl,
        )
    }


    private val containerPathSelected: Path by lazy {
        DrawingUtil.getRoundRect(
            layoutX.toFloat() + padding.leftPadding,
            layoutY.toFloat() + padding.topPadding,
            parentWidth.toFloat() - padding.rightPadding,
            (layoutY.toFloat() + padding.topPadding + height(true)) - padding.bottomPadding,
            textContainerCorners.selectedCorner.radius,
            textContainerCorners.selectedCorner.radius,
            textContainerCorners.selectedCorner.tl,
            textContainerCorners.selectedCorner.tr,
            textContainerCorners.selectedCorner.br,
            textContainerCorners.selectedCorner.bl,
        )
    }

    /**
     * Placement and parent size are read by the lazy width and paths, so assign them before the
     * first draw or height call.
     */
    var layoutX: Int = 0
    var layoutY: Int = 0
    var parentWidth: Int = 0
    var parenHeight: Int = 0

    /**
     * Each block setter starts from a fresh default selector, so a second call replaces the
     * earlier settings rather than merging with them.
     */
    fun bgColor(block: (ColorSelector) -> Unit) {
        val s = ColorSelector()
        block.invoke(s)
        bgColor = s
    }

    fun bgCorners(block: (CornerSelector) -> Unit) {
        val s = CornerSelector()
        block.invoke(s)
        bgCorners = s
    }

    fun draw(selected: Boolean, canvas: Canvas) {
        // Text origin is the layout position pushed in by the outer padding and then the inner
        // padding, on the left and top.
        val leftPadding = layoutX.toFloat() + padding.leftPadding + textInnerPadding.leftPadding
        val topPadding = layoutY.toFloat() + padding.topPadding + textInnerPadding.topPadding

        // Background first, then container, then text, so each layer paints over the previous one.
        if (selected) {
            canvas.drawPath(bgPathSelected, bgPaintSelected)
            canvas.drawPath(containerPathSelected, bgContainerPaintSelected)
            // save and restore confine the translate to the text, so later drawing on the same
            // canvas keeps its original origin.
            canvas.save()
            canvas.translate(leftPadding, topPadding)
            slTextSelected.draw(canvas)
            canvas.restore()
        } else {
            canvas.drawPath(bgPath, bgPaint)
            canvas.drawPath(containerPath, bgContainerPaint)
            canvas.save()
            canvas.translate(leftPadding, topPadding)
            slText.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Total height is the layout height plus both vertical padding sums, truncated to Int. For
     * example, 30 + 8 + 4 = 42 with 4 on each outer side and 2 on each inner side.
     */
    fun height(selected: Boolean): Int {
        return when {
            selected -> {
                val singleLineTextHeight = slTextSelected.height
                singleLineTextHeight + padding.verticalPadding + textInnerPadding.verticalPadding
            }
            else -> {
                val singleLineTextHeight = slText.height
                singleLineTextHeight + padding.verticalPadding + textInnerPadding.verticalPadding
            }
        }.toInt()
    }

    fun padding(block: (Padding) -> Unit) {
        val s = Padding()
        block.invoke(s)
        padding = s
    }

    fun textColor(block: (ColorSelector) -> Unit) {
        val s = ColorSelector()
        block.invoke(s)
        textColor = s
    }

    fun textContainerColor(block: (ColorSelector) -> Unit) {
        val s = ColorSelector()
        block.invoke(s)
        textContainerColor = s
    }

    fun textContainerCorners(block: (CornerSelector) -> Unit) {
        val s = CornerSelector()
        block.invoke(s)
        textContainerCorners = s
    }

    fun textInnerPadding(block: (Padding) -> Unit) {
        val s = Padding()
        block.invoke(s)
        textInnerPadding = s
    }

    fun textSize(block: (TextSizeSelector) -> Unit) {
        val s = TextSizeSelector()
        block.invoke(s)
        textSize = s
    }


}
