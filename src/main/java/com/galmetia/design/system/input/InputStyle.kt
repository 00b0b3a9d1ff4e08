package com.galmetia.design.system.input

/**
 * Единый набор визуальных параметров для поля ввода (геометрия + цвета).
 */
data class InputStyle(
    val geometry: InputGeometry,
    val theme: InputStylesTheme.InputTheme
)
