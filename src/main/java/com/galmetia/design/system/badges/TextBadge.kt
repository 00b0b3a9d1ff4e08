/*
 * Wraps AppTextBadge with one fixed size set built from the shared typography and geometry tokens.
 * Every caller therefore gets the same text style, padding and corner radius, and chooses only the
 * text and colours.
 */
package com.galmetia.design.system.badges

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography

/**
 * A small text-only badge: [text] in [textColor] on a rounded [color] background.
 */
@Composable
fun TextBadge(text: String, textColor: Color, color: Color, modifier: Modifier = Modifier) {
    // The text style is read from LocalAppTypography.current, so it follows the typography
    // provided at the call site. Vertical padding is xs2 and horizontal padding is xs.
    AppTextBadge(
        modifier = modifier,
        text = text,
        size = TextBadgeSize(
            textStyle = LocalAppTypography.current.c1Medium,
            iconSize = CommonGeometry.Size.xs4,
            borderWidth = CommonGeometry.BorderWidth.xs,
            shape = RoundedCornerShape(CommonGeometry.BorderRadius.s),
            paddingTop = CommonGeometry.Spacing.xs2,
            paddingBottom = CommonGeometry.Spacing.xs2,
            paddingStart = CommonGeometry.Spacing.xs,
            paddingEnd = CommonGeometry.Spacing.xs,
            iconTextSpacing = CommonGeometry.Spacing.xs4,
        ),
        textColor = textColor,
        backgroundColor = color,
    )
}
