/*
 * Defines a fixed set of icon button size presets, each pairing a container size, icon size,
 * rounded corner shape and border width taken from shared geometry tokens. Each of the four
 * presets also offers a map from a string key to a variant of itself. OverrideIconButtonSize
 * builds those variants by copying every value from a base preset and replacing only the ones it
 * is given. Looking up a key that is not in a map returns null.
 */
package com.galmetia.design.system.button.iconbutton

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import com.galmetia.design.system.CommonGeometry

sealed class IconButtonSize(
    val containerSize: Dp,
    val iconSize: Dp,
    val shape: RoundedCornerShape,
    val borderWidth: Dp,
) {
    /**
     * Null unless a preset overrides it; OverrideIconButtonSize keeps the null, so a variant has
     * no variants of its own and callers must handle a null map.
     */
    open val overrideStyles: Map<String, OverrideIconButtonSize>? = null


    object ExtraLarge : IconButtonSize(
        containerSize = CommonGeometry.Size.xl14,
        iconSize = CommonGeometry.Size.xl8,
        shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl8),
        borderWidth = CommonGeometry.BorderWidth.s,
    ) {
        /**
         * Built on first read and cached afterwards; each entry passes this preset as its base, so
         * any value it does not list is inherited. Example: ghost keeps container xl14, the shape
         * and border s, but uses icon size xl12 instead of xl8.
         */
        override val overrideStyles by lazy {
            mapOf(
                "ghost" to OverrideIconButtonSize(
                    this,
                    iconSize = CommonGeometry.Size.xl12,
                ),
                "overlayPrimary" to OverrideIconButtonSize(
                    this,
                    borderWidth = CommonGeometry.BorderWidth.xs,
                ),
                "overlaySecondary" to OverrideIconButtonSize(
                    this,
                    borderWidth = CommonGeometry.BorderWidth.xs,
                ),
            )
        }
    }


    object Large : IconButtonSize(
        containerSize = CommonGeometry.Size.xl12,
        iconSize = CommonGeometry.Size.xl6,
        shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl6),
        borderWidth = CommonGeometry.BorderWidth.s,
    ) {
        /**
         * Same keys as ExtraLarge: ghost raises the icon from xl6 to xl9, and both overlay keys
         * thin the border from s to xs while keeping everything else.
         */
        override val overrideStyles by lazy {
            mapOf(
                "ghost" to OverrideIconButtonSize(
                    this,
                    iconSize = CommonGeometry.Size.xl9,
                ),
                "overlayPrimary" to OverrideIconButtonSize(
                    this,
                    borderWidth = CommonGeometry.BorderWidth.xs,
                ),
                "overlaySecondary" to OverrideIconButtonSize(
                    this,
                    borderWidth = CommonGeometry.BorderWidth.xs,
                ),
            )
        }
    }


    object Medium : IconButtonSize(
        containerSize = CommonGeometry.Size.xl10,
        iconSize = CommonGeometry.Size.xl5,
        shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl5),
        borderWidth = CommonGeometry.BorderWidth.s,
    ) {
        /**
         * Ghost here lifts the icon from xl5 to xl7 inside the xl10 container; the overlay entries
         * change only the border width.
         */
        override val overrideStyles by lazy {
            mapOf(
                "ghost" to OverrideIconButtonSize(
                    this,
                    iconSize = CommonGeometry.Size.xl7,
                ),
                "overlayPrimary" to OverrideIconButtonSize(
                    this,
                    borderWidth = CommonGeometry.BorderWidth.xs,
                ),
                "overlaySecondary" to OverrideIconButtonSize(
                    this,
                    borderWidth = CommonGeometry.BorderWidth.xs,
                ),
            )
        }
    }

    object Small : IconButtonSize(
        containerSize = CommonGeometry.Size.xl8,
        iconSize = CommonGeometry.Size.xl3,
        shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl3),
        borderWidth = CommonGeometry.BorderWidth.s,
    ) {
        /**
         * Ghost grows the icon from xl3 to xl6 within the xl8 container; the overlay entries again
         * change only the border width.
         */
        override val overrideStyles by lazy {
            mapOf(
                "ghost" to OverrideIconButtonSize(
                    this,
                    iconSize = CommonGeometry.Size.xl6,
                ),
                "overlayPrimary" to OverrideIconButtonSize(
                    this,
                    borderWidth = CommonGeometry.BorderWidth.xs,
                ),
                "overlaySecondary" to OverrideIconButtonSize(
                    this,
                    borderWidth = CommonGeometry.BorderWidth.xs,
                ),
            )
        }
    }

    /**
     * Each null argument falls back to the base's value, so passing only size yields a copy with
     * the same four values; its overrideStyles stays null.
     */
    class OverrideIconButtonSize(
        size: IconButtonSize,
        containerSize: Dp? = null,
        iconSize: Dp? = null,
        shape: RoundedCornerShape? = null,
        borderWidth: Dp? = null,
    ) : IconButtonSize(
        containerSize = containerSize ?: size.containerSize,
        iconSize = iconSize ?: size.iconSize,
        shape = shape ?: size.shape,
        borderWidth = borderWidth ?: size.borderWidth,
    )
}
