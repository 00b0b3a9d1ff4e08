/*
 * Lists the icon slot shape choices, including NONE as an option.
 */
package com.galmetia.design.system.avatar

enum class IconSlotShape {
    ELLIPSE,
    RECTANGLE,
    NONE,
}
