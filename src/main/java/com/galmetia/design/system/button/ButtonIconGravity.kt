package com.galmetia.design.system.button

/**
 * Гравитация иконки внутри кнопки.
 */
enum class ButtonIconGravity {
    Sticky,
    Not_Sticky,
}
