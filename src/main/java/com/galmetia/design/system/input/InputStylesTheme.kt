package com.galmetia.design.system.input

import com.galmetia.design.system.common.ComponentStateColor

/**
 * Корневой реестр цветовых тем для компонента поля ввода.
 */
data class InputStylesTheme(
    val default: InputTheme,
    val overlay: InputTheme,
) {
    /**
     * Each element takes a ComponentStateColor, so one theme covers every state; the registry
     * keeps separate themes for default and overlay.
     */
    data class InputTheme(
        // Цвета элементов поля ввода по состояниям
        val background: ComponentStateColor,
        val text: ComponentStateColor,
        val border: ComponentStateColor,
        val label: ComponentStateColor,
        val hint: ComponentStateColor,
        val placeholder: ComponentStateColor,
        val cursor: ComponentStateColor,
        val prefixSuffix: ComponentStateColor,
        val icon: ComponentStateColor,
        val limiter: ComponentStateColor
    )
}
