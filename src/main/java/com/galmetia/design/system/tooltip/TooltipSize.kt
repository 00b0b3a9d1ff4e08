package com.galmetia.design.system.tooltip

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * 工具提示组件大小配置
 * @param titleTypography 标题排版
 * @param captionTypography 说明文字排版
 * @param contentPadding 工具提示内容的内填充
 * @param titleCaptionSpacing 标题和说明文字之间的间距
 * @param borderRadius 弹窗圆弧
 * @param elevation 弹窗阴影
 */
data class TooltipSize(
    val titleTypography: TextStyle,
    val captionTypography: TextStyle,
    val contentPadding: PaddingValues,
    val titleCaptionSpacing: Dp,
    val borderRadius: Dp,
    val elevation: Dp,
)
