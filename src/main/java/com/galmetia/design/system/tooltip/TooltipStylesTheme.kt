package com.galmetia.design.system.tooltip

import androidx.compose.ui.graphics.Color

/**
 * 工具提示样式集合
 * @property primary 主样式
 * @property overlayPrimary 叠加层主样式
 */
data class TooltipStylesTheme(
    val primary: TooltipTheme,
    val overlayPrimary: TooltipTheme,
) {
    /**
     * 工具提示颜色配置
     * @property background 背景颜色
     * @property text 文本颜色
     */
    data class TooltipTheme(
        val background: Color,
        val text: Color,
    )
}
