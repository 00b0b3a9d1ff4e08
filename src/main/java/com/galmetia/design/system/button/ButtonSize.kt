/*
 * Defines the fixed geometry of three button sizes as singletons whose padding, icon size,
 * spacing, corner radius, border width and minimum width come from CommonGeometry tokens. Each of
 * the three also holds a lazily built map from a style name to an OverrideButtonSize. An override
 * copies its ref size and swaps in narrower horizontal padding for "ghost" or a thinner border for
 * the two overlay styles. Text style is resolved during composition from LocalAppTypography, and
 * overrides forward that call to their ref, so a variant keeps its base typography.
 */
package com.galmetia.design.system.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography

/**
 * Geometry per size; OverrideButtonSize takes its values from a ref and replaces only those given.
 */
sealed class ButtonSize(
    val paddingTop: Dp,
    val paddingBottom: Dp,
    val paddingEnd: Dp,
    val paddingStart: Dp,
    val iconSize: Dp,
    val space: Dp,
    val cornerRadius: Dp,
    val borderWidth: Dp,
    val minWidth: Dp,
    open val overrideStyles: Map<String, OverrideButtonSize>? = null,
) {

    /**
     * The text style is a composable function rather than a constructor value because it reads a
     * CompositionLocal, which can only be read during composition; the Dp fields are fixed when
     * each object is built.
     */
    @Composable
    abstract fun textStyle(): TextStyle

    object Large : ButtonSize(
        space = CommonGeometry.Spacing.m,
        cornerRadius = CommonGeometry.BorderRadius.xl,
        borderWidth = CommonGeometry.BorderWidth.s,
        minWidth = CommonGeometry.Size.xl12,
        iconSize = CommonGeometry.Size.xl6,
        paddingBottom = CommonGeometry.Spacing.xl,
        paddingTop = CommonGeometry.Spacing.xl,
        paddingStart = CommonGeometry.Spacing.xl3,
        paddingEnd = CommonGeometry.Spacing.xl3,
    ) {
        // Size variants keyed by button style name
        override val overrideStyles: Map<String, OverrideButtonSize> by lazy {
            // The map is built lazily so that ref = Large reads the finished object; built eagerly
            // while Large is still being constructed, the reference to Large would not yet be
            // assigned. A name that is not a key gives null from the map, and OverrideButtonSize
            // itself keeps the null default.
            mapOf(
                "ghost" to OverrideButtonSize(
                    ref = Large,
                    paddingEnd = CommonGeometry.Spacing.xs4,
                    paddingStart = CommonGeometry.Spacing.xs4,
                ),
                "overlayPrimary" to OverrideButtonSize(
                    ref = Large,
                    lineSize = CommonGeometry.BorderWidth.xs,
                ),
                "overlaySecondary" to OverrideButtonSize(
                    ref = Large,
                    lineSize = CommonGeometry.BorderWidth.xs,
                ),
            )
        }


        @Composable
        override fun textStyle(): TextStyle {
            // The style follows whichever typography the nearest provider of LocalAppTypography
            // supplies, so it can differ between parts of the screen.
            return LocalAppTypography.current.b1Bold
        }
    }

    object Medium : ButtonSize(
        space = CommonGeometry.Spacing.m,
        cornerRadius = CommonGeometry.BorderRadius.l,
        borderWidth = CommonGeometry.BorderWidth.s,
        minWidth = CommonGeometry.Size.xl10,
        iconSize = CommonGeometry.Size.xl5,
        paddingBottom = CommonGeometry.Spacing.l,
        paddingTop = CommonGeometry.Spacing.l,
        paddingStart = CommonGeometry.Spacing.xl,
        paddingEnd = CommonGeometry.Spacing.xl,
    ) {
        /**
         * Same three keys as Large, so a Medium "ghost" keeps Spacing.l vertical padding but its
         * start and end padding drop from Spacing.xl to Spacing.xs4.
         */
        override val overrideStyles: Map<String, OverrideButtonSize> by lazy {
            mapOf(
                "ghost" to OverrideButtonSize(
                    ref = Medium,
                    paddingEnd = CommonGeometry.Spacing.xs4,
                    paddingStart = CommonGeometry.Spacing.xs4,
                ),
                "overlayPrimary" to OverrideButtonSize(
                    ref = Medium,
                    lineSize = CommonGeometry.BorderWidth.xs,
                ),
                "overlaySecondary" to OverrideButtonSize(
                    ref = Medium,
                    lineSize = CommonGeometry.BorderWidth.xs,
                ),
            )
        }

        @Composable
        override fun textStyle(): TextStyle {
            return LocalAppTypography.current.b2Bold
        }
    }

    object Small : ButtonSize(
        space = CommonGeometry.Spacing.xs,
        cornerRadius = CommonGeometry.BorderRadius.m,
        borderWidth = CommonGeometry.BorderWidth.s,
        minWidth = CommonGeometry.Size.xl8,
        iconSize = CommonGeometry.Size.xl3,
        paddingBottom = CommonGeometry.Spacing.m,
        paddingTop = CommonGeometry.Spacing.m,
        paddingStart = CommonGeometry.Spacing.xl,
        paddingEnd = CommonGeometry.Spacing.xl,
    ) {
        /**
         * A Small "overlayPrimary" keeps its Spacing.m and Spacing.xl padding and its
         * BorderRadius.m corners, and only its border goes from BorderWidth.s to BorderWidth.xs.
         */
        override val overrideStyles: Map<String, OverrideButtonSize> by lazy {
            mapOf(
                "ghost" to OverrideButtonSize(
                    ref = Small,
                    paddingEnd = CommonGeometry.Spacing.xs4,
                    paddingStart = CommonGeometry.Spacing.xs4,
                ),
                "overlayPrimary" to OverrideButtonSize(
                    ref = Small,
                    lineSize = CommonGeometry.BorderWidth.xs,
                ),
                "overlaySecondary" to OverrideButtonSize(
                    ref = Small,
                    lineSize = CommonGeometry.BorderWidth.xs,
                ),
            )
        }

        @Composable
        override fun textStyle(): TextStyle {
            return LocalAppTypography.current.c1Bold
        }
    }

    // Only paddingEnd, paddingStart and lineSize replace the values taken from ref
    class OverrideButtonSize(
        val ref: ButtonSize,
        paddingTop: Dp? = null,
        paddingBottom: Dp? = null,
        paddingEnd: Dp? = null,
        paddingStart: Dp? = null,
        iconSize: Dp? = null,
        space: Dp? = null,
        cornerRadius: Dp? = null,
        lineSize: Dp? = null,
        minWidth: Dp? = null,
    ) : ButtonSize(
        space = ref.space,
        cornerRadius = ref.cornerRadius,
        borderWidth = if (lineSize == null) {
            /**
             * With no lineSize the ref's border width is kept. For example, "overlayPrimary" on
             * Medium passes BorderWidth.xs, so the border becomes xs while cornerRadius stays
             * BorderRadius.l.
             */
            ref.borderWidth
        } else {
            lineSize
        },
        minWidth = ref.minWidth,
        iconSize = ref.iconSize,
        paddingBottom = ref.paddingBottom,
        paddingTop = ref.paddingTop,
        paddingStart = if (paddingStart == null) {
            // Start and end padding are resolved separately, so passing only one of them leaves
            // the other side at the ref value.
            ref.paddingStart
        } else {
            paddingStart
        },
        paddingEnd = if (paddingEnd == null) {
            ref.paddingEnd
        } else {
            paddingEnd
        },
    ) {
        @Composable
        override fun textStyle(): TextStyle {
            // Delegating to ref keeps the base typography, so a Small ghost button still uses
            // c1Bold.
            return ref.textStyle()
        }
    }
}
