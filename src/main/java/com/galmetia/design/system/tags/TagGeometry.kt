package com.galmetia.design.system.tags

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Contains configurable parts of a [Tag] component
 *
 * @param typography Text style
 * @param contentPaddingValues Padding values for all sides (internal tag indent)
 * @param textPaddingValues Padding values for text only
 * @param shape Outer tag shape
 * @param borderWidth Outline width
 * @param leadingSize Leading slot size
 * @param trailingSize Trailing slot size
 */

class TagGeometry(
    val typography: TextStyle,
    val contentPaddingValues: PaddingValues,
    val textPaddingValues: PaddingValues,
    val shape: Shape,
    val borderWidth: Dp,
    val leadingSize: Dp,
    val trailingSize: Dp,
) {
    /**
     * Value equality over all seven fields, so separately built geometries with the same values
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TagGeometry) return false

        if (typography != other.typography) return false
        if (contentPaddingValues != other.contentPaddingValues) return false
        if (textPaddingValues != other.textPaddingValues) return false
        if (shape != other.shape) return false
        if (borderWidth != other.borderWidth) return false
        if (leadingSize != other.leadingSize) return false
        if (trailingSize != other.trailingSize) return false

        return true
    }

    /**
     * Combines the same fields as equals, so equal geometries always hash equally. A new field
     * must be added to equals, hashCode and toString together.
     */
    override fun hashCode(): Int {
        var result = typography.hashCode()
        result = 31 * result + contentPaddingValues.hashCode()
        result = 31 * result + textPaddingValues.hashCode()
        result = 31 * result + shape.hashCode()
        result = 31 * result + borderWidth.hashCode()
        result = 31 * result + leadingSize.hashCode()
        result = 31 * result + trailingSize.hashCode()
        return result
    }

    override fun toString(): String {
        return "TagGeometry(" +
                "typography=$typography, " +
                "contentPaddingValues=$contentPaddingValues, " +
                "textPaddingValues=$textPaddingValues, " +
                "shape=$shape, " +
                "borderWidth=$borderWidth, " +
                "leadingSize=$leadingSize, " +
                "trailingSize=$trailingSize" +
                ")"
    }
}
