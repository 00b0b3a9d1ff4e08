/*
 * Sets up the design system's theme for a Compose tree. AppTheme picks a GlobalTheme from the
 * isDark flag, either building the dark one inline from literal colors or taking
 * ThemeFactory.light(). It then builds input, slider and tag geometry from CommonGeometry tokens
 * and the current AppTypography. It hands all of these down through the static composition locals
 * declared here, derives a Material Colors set from the theme's common colors for MaterialTheme,
 * and wraps the content in window insets. The locals' default factories give composables used
 * outside AppTheme a light palette and zero-sized geometry instead of an error.
 */
package com.galmetia.design.system

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.avatar.AvatarTheme
import com.galmetia.design.system.avatar.ImageSlotTheme
import com.galmetia.design.system.badges.counter.CounterTheme
import com.galmetia.design.system.button.ButtonStylesTheme
import com.galmetia.design.system.button.iconbutton.IconButtonStylesTheme
import com.galmetia.design.system.common.ComponentStateColor
import com.galmetia.design.system.input.InputGeometry
import com.galmetia.design.system.input.InputStylesTheme
import com.galmetia.design.system.selection.checkbox.CheckboxTheme
import com.galmetia.design.system.selection.radio.RadioTheme
import com.galmetia.design.system.selection.switchbutton.SwitchTheme
import com.galmetia.design.system.slider.SliderGeometry
import com.galmetia.design.system.slider.SliderTheme
import com.galmetia.design.system.tags.TagGeometry
import com.galmetia.design.system.tags.TagStylesTheme
import com.galmetia.design.system.theme.CommonColors
import com.galmetia.design.system.theme.DarkColors
import com.galmetia.design.system.theme.DarkAccent
import com.galmetia.design.system.theme.DarkText
import com.galmetia.design.system.theme.DarkFill
import com.galmetia.design.system.theme.DarkGrayscale
import com.galmetia.design.system.theme.DarkReverse
import com.galmetia.design.system.theme.DarkBackground
import com.galmetia.design.system.theme.DarkSeparator
import com.galmetia.design.system.theme.LightColors
import com.galmetia.design.system.theme.LightAccent
import com.galmetia.design.system.theme.LightText
import com.galmetia.design.system.theme.LightFill
import com.galmetia.design.system.theme.LightGrayscale
import com.galmetia.design.system.theme.LightReverse
import com.galmetia.design.system.theme.LightBackground
import com.galmetia.design.system.theme.LightSeparator
import com.galmetia.design.system.theme.ThemeFactory
import com.galmetia.design.system.tooltip.TooltipStylesTheme
import com.google.accompanist.insets.ProvideWindowInsets

/**
 * Readers use LocalGlobalTheme.current. Because this is a static local, reads are not tracked one
 * by one, so a newly provided value recomposes everything inside the provider. Without a provider,
 * readers get what ThemeFactory.light() returns, which is the same call AppTheme makes when isDark
 * is false.
 */
val LocalGlobalTheme: ProvidableCompositionLocal<GlobalTheme> = staticCompositionLocalOf { ThemeFactory.light() }

/**
 * This fallback is only used outside AppTheme. With zero padding, radius, border, spacing and icon
 * sizes, an input still lays out there but shows no spacing or border, and nothing fails loudly.
 */
val LocalInputGeometry: ProvidableCompositionLocal<InputGeometry> = staticCompositionLocalOf {
    // All six text slots take TextStyle.Default, which sets no font, size or color of its own.
    InputGeometry(
        labelTypography = TextStyle.Default,
        textTypography = TextStyle.Default,
        prefixTypography = TextStyle.Default,
        suffixTypography = TextStyle.Default,
        hintTypography = TextStyle.Default,
        limiterTypography = TextStyle.Default,
        containerPaddingValues = PaddingValues(),
        containerBorderRadius = 0.dp,
        containerBorderWidth = 0.dp,
        containerBorderWidthFocus = 0.dp,
        leadingContentTextSpacing = 0.dp,
        trailingContentTextSpacing = 0.dp,
        labelContainerSpacing = 0.dp,
        hintContainerSpacing = 0.dp,
        hintLimiterSpacing = 0.dp,
        limiterInnerSpacing = 0.dp,
        leadingIconSize = 0.dp,
        trailingIconSize = 0.dp
    )
}

/**
 * This fallback is used outside AppTheme. A zero icon size and icon space leave the slider's icons
 * with nothing visible to draw.
 */
val LocalSliderGeometry: ProvidableCompositionLocal<SliderGeometry> = staticCompositionLocalOf {
    // PaddingValues() with no arguments is zero on every side, so the slider content also sits
    // with no padding here.
    SliderGeometry(
        contentPadding = PaddingValues(),
        iconSpace = 0.dp,
        iconSize = 0.dp
    )
}

/**
 * This is the default for tags read outside AppTheme: no text or content padding, square corners
 * from RoundedCornerShape(0.dp), no border, zero-sized leading and trailing slots, and
 * TextStyle.Default for the label.
 */
val LocalTagGeometry: ProvidableCompositionLocal<TagGeometry> = staticCompositionLocalOf {
    TagGeometry(
        typography = TextStyle.Default,
        textPaddingValues = PaddingValues(),
        contentPaddingValues = PaddingValues(),
        shape = RoundedCornerShape(0.dp),
        borderWidth = 0.dp,
        leadingSize = 0.dp,
        trailingSize = 0.dp
    )
}

/**
 * This fallback palette for reads outside AppTheme is built from the Light* color sets. Inside
 * AppTheme it is replaced by theme.common, which holds the Dark* sets when isDark is true.
 */
val LocalCommonColors: ProvidableCompositionLocal<CommonColors> = staticCompositionLocalOf {
    CommonColors(
        colors = LightColors(),
        accent = LightAccent(),
        text = LightText(),
        fill = LightFill(),
        grayscale = LightGrayscale(),
        reverse = LightReverse(),
        background = LightBackground(),
        separator = LightSeparator()
    )
}

/**
 * AppTheme does not provide this one: every reader gets the default text styles in the system
 * font unless a provider above it sets another AppTypography.
 */
val LocalAppTypography: ProvidableCompositionLocal<AppTypography> = staticCompositionLocalOf { AppTypography() }

/**
 * isDark defaults to the system dark-mode setting, read during composition, so the theme follows
 * that setting whenever AppTheme recomposes. Pass a value to force one mode. Only the colors
 * depend on isDark; geometry, shapes and typography come out the same in both modes.
 */
@Composable
fun AppTheme(
    isDark: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // The dark theme is written out here in full, while the light one is delegated to
    // ThemeFactory. A change to a dark value is made in this block, and a change to a light value
    // is made in ThemeFactory.
    val theme = if (isDark) {
        // Every component style is passed by position, so the meaning of each Color or null comes
        // from the parameter order of ButtonStylesTheme, IconButtonStylesTheme, CounterTheme and
        // the other constructors. Reordering entries swaps which variant or state gets which
        // color. The button and icon-button themes take eight entries each and the counter theme
        // five. The input theme takes two named sets of ten ComponentStateColor values, and the
        // tag theme takes three named sets of four.
        GlobalTheme(
            common = CommonColors(
                colors = DarkColors(),
                accent = DarkAccent(),
                text = DarkText(),
                fill = DarkFill(),
                grayscale = DarkGrayscale(),
                reverse = DarkReverse(),
                background = DarkBackground(),
                separator = DarkSeparator()
            ),
            buttonGlobalTheme = ButtonStylesTheme(
                ButtonStylesTheme.ButtonTheme(
                    Color(0xFF000000),
                    Color(0xFF99F72D),
                    Color(0xFF000000),
                    Color(0xFF000000),
                    null,
                    null
                ),
                ButtonStylesTheme.ButtonTheme(
                    Color(0xFF99F72D),
                    Color(0xFF303030),
                    Color(0xFF99F72D),
                    Color(0xFF99F72D),
                    null,
                    null
                ),
                ButtonStylesTheme.ButtonTheme(
                    Color(0xFF99F72D),
                    null,
                    Color(0xFF99F72D),
                    Color(0xFF99F72D),
                    Color(0xFF424242),
                    null
                ),
                ButtonStylesTheme.ButtonTheme(
                    Color(0xFF99F72D),
                    null,
                    Color(0xFF99F72D),
                    Color(0xFF99F72D),
                    null,
                    null
                ),
                ButtonStylesTheme.ButtonTheme(
                    Color(0xFF000000),
                    Color(0xFFFFFFFF),
                    Color(0xFF000000),
                    Color(0xFF000000),
                    Color(0x33000000),
                    null
                ),
                ButtonStylesTheme.ButtonTheme(
                    Color(0xFFFFFFFF),
                    Color(0xCC212121),
                    Color(0xFFFFFFFF),
                    Color(0xFFFFFFFF),
                    Color(0x33FFFFFF),
                    null
                ),
                ButtonStylesTheme.ButtonTheme(
                    Color(0xFFFFFFFF),
                    null,
                    Color(0xFFFFFFFF),
                    Color(0xFFFFFFFF),
                    Color(0x57FFFFFF),
                    null
                ),
                ButtonStylesTheme.ButtonTheme(
                    Color(0xFFFFFFFF),
                    null,
                    Color(0xFFFFFFFF),
                    Color(0xFFFFFFFF),
                    null,
                    Color(0x80000000)
                )
            ),
            iconButtonGlobalTheme = IconButtonStylesTheme(
                IconButtonStylesTheme.IconButtonTheme(
                    Color(0xFF99F72D),
                    Color(0xFF000000),
                    Color(0xFF000000),
                    null
                ),
                IconButtonStylesTheme.IconButtonTheme(
                    Color(0xFF303030),
                    Color(0xFF99F72D),
                    Color(0xFF99F72D),
                    null
                ),
                IconButtonStylesTheme.IconButtonTheme(
                    null,
                    Color(0xFF99F72D),
                    Color(0xFF99F72D),
                    Color(0xFF424242)
                ),
                IconButtonStylesTheme.IconButtonTheme(
                    null,
                    Color(0xFF99F72D),
                    Color(0xFF99F72D),
                    null
                ),
                IconButtonStylesTheme.IconButtonTheme(
                    Color(0xFFFFFFFF),
                    Color(0xFF000000),
                    Color(0xFF000000),
                    Color(0x33000000)
                ),
                IconButtonStylesTheme.IconButtonTheme(
                    Color(0xCC000000),
                    Color(0xFFFFFFFF),
                    Color(0xFFFFFFFF),
                    Color(0x33FFFFFF)
                ),
                IconButtonStylesTheme.IconButtonTheme(
                    null,
                    Color(0xFFFFFFFF),
                    Color(0xFFFFFFFF),
                    Color(0x57FFFFFF)
                ),
                IconButtonStylesTheme.IconButtonTheme(
                    null,
                    Color(0xFFFFFFFF),
                    Color(0xFFFFFFFF),
                    null
                )
            ),
            checkboxTheme = CheckboxTheme(Color(0xFF000000), Color(0xFFFFFFFF), Color(0xFF616161)),
            radioTheme = RadioTheme(Color(0xFF000000), Color(0xFF616161), Color(0xFFFFFFFF)),
            switchTheme = SwitchTheme(Color(0xFF9E9E9E), Color(0xFF99F72D), Color(0xFF424242), Color(0xFF99F72D)),
            sliderTheme = SliderTheme(Color(0xFF99F72D), Color(0xFF99F72D), Color(0x1FFFFFFF)),
            imageSlotTheme = ImageSlotTheme(Color(0xFF424242), Color(0x57FFFFFF)),
            avatarTheme = AvatarTheme(Color(0xFF424242), Color(0x57FFFFFF)),
            tooltipTheme = TooltipStylesTheme(
                primary = TooltipStylesTheme.TooltipTheme(Color(0xFFFFFFFF), Color(0xFFFFFFFF)),
                overlayPrimary = TooltipStylesTheme.TooltipTheme(Color(0xFFFFFFFF), Color(0xFF000000))
            ),
            counterBadgeTheme = CounterTheme(
                CounterTheme.CounterStyle(Color(0xFFFFFFFF), Color(0xFFEF5350)),
                CounterTheme.CounterStyle(Color(0xFF000000), Color(0xFF99F72D)),
                CounterTheme.CounterStyle(Color(0xFF99F72D), Color(0xFF325226)),
                CounterTheme.CounterStyle(Color(0xFFFFFFFF), Color(0xFF60C465)),
                CounterTheme.CounterStyle(Color(0xFFFFFFFF), Color(0xFF616161))
            ),
            inputTheme = InputStylesTheme(
                default = InputStylesTheme.InputTheme(
                    ComponentStateColor(Color(0xFF303030), null, Color(0xFF303030)),
                    ComponentStateColor(Color(0xFFEEEEEE), null, null),
                    ComponentStateColor(Color(0xFF575C61), Color(0xFF757575), Color(0xFFFF6D6B)),
                    ComponentStateColor(Color(0xFFEEEEEE), null, Color(0xFFFF6D6B)),
                    ComponentStateColor(Color(0xFF757575), null, Color(0xFFFF6D6B)),
                    ComponentStateColor(Color(0xFF757575), null, Color(0xFFFF6D6B)),
                    ComponentStateColor(Color(0xFF99F72D), null, null),
                    ComponentStateColor(Color(0xFF757575), null, Color(0xFF757575)),
                    ComponentStateColor(Color(0xFF9E9E9E), null, Color(0xFFFF6D6B)),
                    ComponentStateColor(Color(0xFF757575), null, Color(0xFFFF6D6B))
                ),
                overlay = InputStylesTheme.InputTheme(
                    ComponentStateColor(Color(0xCC000000), null, Color(0xCC424242)),
                    ComponentStateColor(Color(0xFFFFFFFF), null, null),
                    ComponentStateColor(Color(0x33FFFFFF), Color(0xFFFFFFFF), Color(0xFFFF6D6B)),
                    ComponentStateColor(Color(0xFFFFFFFF), null, Color(0xFFFFFFFF)),
                    ComponentStateColor(Color(0xFFFFFFFF), null, Color(0xFFFFFFFF)),
                    ComponentStateColor(Color(0x7AFFFFFF), null, Color(0xFFFF6D6B)),
                    ComponentStateColor(Color(0xFFFFFFFF), null, null),
                    ComponentStateColor(Color(0x7AFFFFFF), null, Color(0x7AFFFFFF)),
                    ComponentStateColor(Color(0x7AFFFFFF), null, Color(0xFFFF6D6B)),
                    ComponentStateColor(Color(0xFFFFFFFF), null, Color(0xFFFFFFFF))
                )
            ),
            tagTheme = TagStylesTheme(
                default = TagStylesTheme.TagTheme(
                    ComponentStateColor(Color(0xFF303030), Color(0xFF99F72D), null),
                    ComponentStateColor(Color(0xFFEEEEEE), Color(0xFF000000), null),
                    ComponentStateColor(Color(0xFF616161), Color(0xFF000000), null),
                    null
                ),
                outline = TagStylesTheme.TagTheme(
                    null,
                    ComponentStateColor(Color(0xFFEEEEEE), Color(0xFF99F72D), null),
                    ComponentStateColor(Color(0xFF9E9E9E), Color(0xFF99F72D), null),
                    ComponentStateColor(Color(0xFF575C61), Color(0xFF99F72D), null)
                ),
                overlay = TagStylesTheme.TagTheme(
                    ComponentStateColor(Color(0xCC424242), Color(0xFFFFFFFF), null),
                    ComponentStateColor(Color(0xFFEEEEEE), Color(0xFF000000), null),
                    ComponentStateColor(Color(0xFFEEEEEE), Color(0xFF000000), null),
                    ComponentStateColor(Color(0x33FFFFFF), Color(0xFFDEDFE3), null)
                )
            )
        )
    } else {
        // The light theme comes from the same call that seeds LocalGlobalTheme's default, so a
        // light AppTheme and no AppTheme at all draw on the same factory.
        ThemeFactory.light()
    }

    // Maps the chosen theme's common colors onto Material's Colors so that Material components
    // inside AppTheme use them. Primary and secondary both take accent.primary, both variants take
    // accent.deep, and surface matches background. The on-colors for primary, secondary and error
    // are the fixed ColorPalette.White100 in both modes, while onBackground and onSurface follow
    // text.primary. isLight is the inverse of isDark, and Material components read it to tell the
    // two modes apart.
    val ThemeColors = Colors(
        primary = theme.common.accent.primary,
        primaryVariant = theme.common.accent.deep,
        secondary = theme.common.accent.primary,
        secondaryVariant = theme.common.accent.deep,
        background = theme.common.background.primary,
        surface = theme.common.background.primary,
        onPrimary = ColorPalette.White100,
        onSecondary = ColorPalette.White100,
        error = theme.common.colors.redPrimary,
        onBackground = theme.common.text.primary,
        onSurface = theme.common.text.primary,
        onError = ColorPalette.White100,
        isLight = !isDark
    )

    // Text styles come from whatever AppTypography is current where AppTheme is called. The label
    // uses b2Regular, the typed text and its prefix and suffix use b1Regular, and the hint and
    // limiter use c1Regular. Padding is the xl spacing on all four sides. The border is
    // BorderWidth.xs normally and BorderWidth.s when focused, and both icon slots use Size.xl6.
    val inputMetrics = InputGeometry(
        labelTypography = LocalAppTypography.current.b2Regular,
        textTypography = LocalAppTypography.current.b1Regular,
        prefixTypography = LocalAppTypography.current.b1Regular,
        suffixTypography = LocalAppTypography.current.b1Regular,
        hintTypography = LocalAppTypography.current.c1Regular,
        limiterTypography = LocalAppTypography.current.c1Regular,
        containerPaddingValues = PaddingValues(
            start = CommonGeometry.Spacing.xl,
            top = CommonGeometry.Spacing.xl,
            end = CommonGeometry.Spacing.xl,
            bottom = CommonGeometry.Spacing.xl,
        ),
        containerBorderRadius = CommonGeometry.BorderRadius.xl,
        containerBorderWidth = CommonGeometry.BorderWidth.xs,
        containerBorderWidthFocus = CommonGeometry.BorderWidth.s,
        leadingContentTextSpacing = CommonGeometry.Spacing.xl,
        trailingContentTextSpacing = CommonGeometry.Spacing.xl,
        labelContainerSpacing = CommonGeometry.Spacing.m,
        hintContainerSpacing = CommonGeometry.Spacing.m,
        hintLimiterSpacing = CommonGeometry.Spacing.xl,
        limiterInnerSpacing = CommonGeometry.Spacing.xs2,
        leadingIconSize = CommonGeometry.Size.xl6,
        trailingIconSize = CommonGeometry.Size.xl6
    )

    // The icon space is a spacing token and the icon size a size token. Vertical padding equals
    // the icon space, and only a small inset is kept at each horizontal end.
    val sliderMetrics = SliderGeometry(
        iconSpace = CommonGeometry.Spacing.m,
        iconSize = CommonGeometry.Size.xl7,
        contentPadding = PaddingValues(
            start = CommonGeometry.Spacing.xs4,
            top = CommonGeometry.Spacing.m,
            end = CommonGeometry.Spacing.xs4,
            bottom = CommonGeometry.Spacing.m,
        ),
    )

    // The text paddings are horizontal only, with zero top and bottom, so the tag height comes
    // from the content paddings, the slot sizes and the text style. Both slots share one token.
    val tagMetrics = TagGeometry(
        shape = RoundedCornerShape(CommonGeometry.BorderRadius.m),
        borderWidth = CommonGeometry.BorderWidth.xs,
        leadingSize = CommonGeometry.Size.xl5,
        trailingSize = CommonGeometry.Size.xl5,
        typography = LocalAppTypography.current.b2Medium,
        contentPaddingValues = PaddingValues(
            start = CommonGeometry.Spacing.s,
            top = CommonGeometry.Spacing.s,
            end = CommonGeometry.Spacing.s,
            bottom = CommonGeometry.Spacing.s,
        ),
        textPaddingValues = PaddingValues(
            start = CommonGeometry.Spacing.xs,
            top = 0.dp,
            end = CommonGeometry.Spacing.xs,
            bottom = 0.dp,
        )
    )

    // Provides the theme, the three geometry sets and the common colors together, so anything in
    // content reads AppTheme's values rather than the defaults above. LocalCommonColors gets the
    // same CommonColors instance as theme.common, which keeps LocalCommonColors.current and
    // LocalGlobalTheme.current.common in step.
    CompositionLocalProvider(
        LocalGlobalTheme provides theme,
        LocalInputGeometry provides inputMetrics,
        LocalSliderGeometry provides sliderMetrics,
        LocalTagGeometry provides tagMetrics,
        LocalCommonColors provides theme.common,
    ) {
        // MaterialTheme sits inside the providers and receives the derived Colors plus three
        // corner shapes from the BorderRadius tokens: m for small, xl for medium and xl5 for
        // large. Its typography is Material's default Typography(), not AppTypography, so Material
        // text components that read MaterialTheme.typography get Material's stock styles.
        MaterialTheme(
            shapes = Shapes(
                small = RoundedCornerShape(CommonGeometry.BorderRadius.m),
                medium = RoundedCornerShape(CommonGeometry.BorderRadius.xl),
                large = RoundedCornerShape(CommonGeometry.BorderRadius.xl5)
            ),
            typography = Typography(),
            colors = ThemeColors,
        ) {
            // ProvideWindowInsets from Accompanist makes the window insets readable to the content
            // placed inside it through Accompanist's insets local.
            ProvideWindowInsets {
                // content runs innermost, so it sees the design-system locals, MaterialTheme and
                // the insets all at once.
                content()
            }
        }
    }
}
