/*
 * Icon button description with icon name, tracking value, optional deep link, style, size and
 * enabled flag; unlike ButtonData it is not Parcelable.
 */
package com.peltaza.app.bottomsheet.entity

import android.net.Uri
import com.galmetia.design.system.button.iconbutton.IconButtonSize

data class IconButtonData(
    val type: String,
    val iconName: String,
    val track: String,
    val deepLink: Uri?,
    val style: ButtonDataStyle,
    val size: IconButtonSize,
    val enabled: Boolean,
)
