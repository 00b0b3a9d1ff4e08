/*
 * Builds the app's Material theme from a dark or light color palette chosen by a flag, a
 * typography set and shared corner shapes, all handed to MaterialTheme around the caller's
 * content. The palette follows the darkTheme argument, but the typography's text colors check the
 * system dark setting directly. The two can therefore disagree when a caller overrides the flag.
 */
package com.peltaza.app.ui.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Dark palette; secondaryVariant reuses secondaryDark, and slots not named here keep the
 * darkColors defaults.
 */
private val DarkColorPalette = darkColors(
    primary = primaryDark,
    primaryVariant = primaryVariant,
    secondary = secondaryDark,
    secondaryVariant = secondaryDark,
    surface = surfaceDark,
    onPrimary = dark,
    onSecondary = onSecondaryDark,
    onSurface = onSurfaceDark
)

/**
 * Light palette; secondaryVariant is not set here, so it keeps the lightColors default.
 */
private val LightColorPalette = lightColors(
    primary = primary,
    primaryVariant = primaryVariant,
    secondary = secondary,
    surface = surface,
    onPrimary = dark,
    onSecondary = onSecondary,
    onSurface = onSurface
)

/**
 * Corner radii grow from 4 to 8 to 16 dp from small to large; MaterialTheme exposes them to
 * components through MaterialTheme.shapes.
 */
val shapes: Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(16.dp),
)

/**
 * darkTheme defaults to the system setting, so callers only pass it to force one mode.
 */
@Composable
fun PeltazaTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable() () -> Unit
) {
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    // Rebuilt on each recomposition; styles not listed, such as h6, subtitle2 and overline, keep
    // the Typography defaults. Headings, subtitle1 and body1 share one color pair, while body2 and
    // caption use the secondary title pair. button sets no color, so it takes the content color
    // where it is drawn, and caption sets no font family.
    val typography = Typography(
        body1 = TextStyle(
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Normal,
            color = if (isSystemInDarkTheme()) white else onSecondaryDark,
            fontSize = 17.sp
        ),
        body2 = TextStyle(
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Normal,
            color = if (isSystemInDarkTheme()) secondaryTitleDark else secondaryTitle,
            fontSize = 15.sp
        ),
        h1 = TextStyle(
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Bold,
            color = if (isSystemInDarkTheme()) white else onSecondaryDark,
            fontSize = 32.sp
        ),
        h2 = TextStyle(
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Bold,
            color = if (isSystemInDarkTheme()) white else onSecondaryDark,
            fontSize = 24.sp
        ),
        h3 = TextStyle(
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Bold,
            color = if (isSystemInDarkTheme()) white else onSecondaryDark,
            fontSize = 20.sp
        ),
        h4 = TextStyle(
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Bold,
            color = if (isSystemInDarkTheme()) white else onSecondaryDark,
            fontSize = 17.sp
        ),
        h5 = TextStyle(
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Bold,
            color = if (isSystemInDarkTheme()) white else onSecondaryDark,
            fontSize = 15.sp
        ),
        subtitle1 = TextStyle(
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.ExtraBold,
            color = if (isSystemInDarkTheme()) white else onSecondaryDark,
            fontSize = 24.sp,
            textAlign = TextAlign.Center
        ),
        button = TextStyle(
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.SemiBold,
            fontSize = 17.sp
        ),
        caption = TextStyle(
            fontWeight = FontWeight.Normal,
            color = if (isSystemInDarkTheme()) secondaryTitleDark else secondaryTitle,
            fontSize = 12.sp,
            letterSpacing = 0.4.sp
        )
    )

    // Wraps content so descendants read these colors, typography and shapes through MaterialTheme.
    MaterialTheme(
        colors = colors,
        typography = typography,
        shapes = shapes,
        content = content
    )
}
