/*
 * Groups the text style, icon size, border width, corner shape, four paddings and icon-to-text gap
 * of a badge. It gives the class value semantics written by hand: equals, hashCode and toString
 * each cover all nine properties. Two instances built from equal values therefore compare equal
 * and hash alike, as they would if this were a data class.
 */
package com.galmetia.design.system.badges

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Size attributes of a badge with text and an icon.
 */
class TextBadgeSize(
    val textStyle: TextStyle,
    val iconSize: Dp,
    val borderWidth: Dp,
    val shape: RoundedCornerShape,
    val paddingTop: Dp,
    val paddingBottom: Dp,
    val paddingStart: Dp,
    val paddingEnd: Dp,
    val iconTextSpacing: Dp,
) {
    /**
     * Starts from the hash of textStyle, then for each later property multiplies by 31 and adds
     * that property's hash, in declaration order. For two fields a and b, the result would be 31 *
     * a + b. Int overflow wraps around. Any property added to equals must also be added here, so
     * that equal objects keep equal hashes.
     */
    override fun hashCode(): Int {
        var result = textStyle.hashCode()
        result = 31 * result + iconSize.hashCode()
        result = 31 * result + borderWidth.hashCode()
        result = 31 * result + shape.hashCode()
        result = 31 * result + paddingTop.hashCode()
        result = 31 * result + paddingBottom.hashCode()
        result = 31 * result + paddingStart.hashCode()
        result = 31 * result + paddingEnd.hashCode()
        result = 31 * result + iconTextSpacing.hashCode()
        return result
    }

    /**
     * Returns true at once for the same reference. Null or any other type returns false. The
     * properties are then checked in the same order as in hashCode, and the first mismatch returns
     * false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextBadgeSize) return false

        if (textStyle != other.textStyle) return false
        if (iconSize != other.iconSize) return false
        if (borderWidth != other.borderWidth) return false
        if (shape != other.shape) return false
        if (paddingTop != other.paddingTop) return false
        if (paddingBottom != other.paddingBottom) return false
        if (paddingStart != other.paddingStart) return false
        if (paddingEnd != other.paddingEnd) return false
        if (iconTextSpacing != other.iconTextSpacing) return false

        return true
    }

    /**
     * Prints all nine properties in declaration order, using the same name=value format as data
     * class output.
     */
    override fun toString(): String =
        "TextBadgeSize(" +
            "textStyle=$textStyle, " +
            "iconSize=$iconSize, " +
            "borderWidth=$borderWidth, " +
            "shape=$shape, " +
            "paddingTop=$paddingTop, " +
            "paddingBottom=$paddingBottom, " +
            "paddingStart=$paddingStart, " +
            "paddingEnd=$paddingEnd, " +
            "iconTextSpacing=$iconTextSpacing" +
            ")"
}
