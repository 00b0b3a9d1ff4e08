/*
 * Draws a tooltip bubble: a shadowed outer box holds a rounded, theme-coloured inner box with an
 * optional title and caption, and an arrow image is placed on one edge of the outer box.
 * TooltipSize supplies the geometry and typography. TooltipTheme supplies the text colour and the
 * bubble colour, which is also used to tint the arrow.
 */
package com.galmetia.design.system.tooltip

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.CommonGeometry
import com.peltaza.app.R

@Composable
fun Tooltip(
    modifier: Modifier = Modifier,
    title: String? = null, // 标题文本
    text: String? = null, // 文本
    // 尺寸和排版
    tooltipSize: TooltipSize,

    // 样式或者主题信息
    tooltipTheme: TooltipStylesTheme.TooltipTheme,
    tooltipAlignment: Alignment = Alignment.BottomStart, // 默认左下角
) {
    // 最终生成的小部件自动适应内容大小。如果外部需要固定大小，
    // 调用者应该从外部约束区域，而不是在小部件内部设置它是固定值。
    Box(
        modifier = modifier
            .shadow(
                elevation = tooltipSize.elevation, // 对高度做阴影
                shape = RoundedCornerShape(tooltipSize.borderRadius + CommonGeometry.Spacing.s),
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The bubble is inset by Spacing.s inside the shadowed box, so the shadow's corner radius
        // is borderRadius plus Spacing.s to keep both curves concentric; for example, an 8dp
        // radius with 4dp spacing gives a 12dp shadow radius.
        Box(
            modifier = Modifier
                .padding(CommonGeometry.Spacing.s)
                .background(tooltipTheme.background, RoundedCornerShape(tooltipSize.borderRadius)),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.padding(tooltipSize.contentPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each Text is emitted only when its string is non-null, so with both strings null
                // the column holds only its contentPadding.
                title?.run {
                    Text(
                        text = title,
                        color = tooltipTheme.text,
                        style = tooltipSize.titleTypography
                    )
                }
                text?.run {
                    Text(
                        text = text,
                        color = tooltipTheme.text,
                        style = tooltipSize.captionTypography
                    )
                }
            }
        }
        // SrcIn keeps the drawable's shape but paints it in the bubble background, so the arrow
        // matches the bubble.
        val colorFilter = ColorFilter.tint(tooltipTheme.background, BlendMode.SrcIn)
        val spacing = 8.dp
        // Top placements rotate the arrow 180 degrees, and Start or End placements get an 8dp
        // inset from that corner; for example, TopEnd gives 8dp end padding plus rotation.
        val modifierLeft = when (tooltipAlignment) {
            Alignment.TopStart -> {
                Modifier
                    .padding(start = spacing)
                    .rotate(180f)
            }

            Alignment.BottomStart -> {
                Modifier.padding(start = spacing)
            }

            Alignment.TopEnd -> {
                Modifier
                    .padding(end = spacing)
                    .rotate(180f)
            }

            Alignment.BottomEnd -> {
                Modifier.padding(end = spacing)
            }

            Alignment.TopCenter -> {
                Modifier.rotate(180f)
            }

            else -> {
                // Any other alignment, such as CenterStart or BottomCenter, places the arrow with
                // no inset and no rotation.
                Modifier
            }
        }

        // The arrow is aligned within the outer box, which includes the Spacing.s margin, not
        // within the inner bubble.
        Image(
            painter = painterResource(id = R.drawable.ic_x_tip),
            contentDescription = "",
            // modifierLeft-><Tooltip弹窗的方向
            modifier = Modifier
                .align(tooltipAlignment)
                .then(modifierLeft),
            // 应用滤镜
            colorFilter = colorFilter,
        )
    }
}
