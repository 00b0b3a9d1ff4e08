/*
 * Turns Gson button models into UI button data, filling each missing field with a default. The
 * list mapper drops buttons without a title, the icon mapper returns null without an icon name,
 * and both use the style mapper with AccentPrimary as fallback. JvmName makes Java see these
 * functions under DynamicButtonResponseKt.
 */
@file:JvmName("DynamicButtonResponseKt")

package com.peltaza.app.bottomsheet.remote

import com.galmetia.design.system.button.iconbutton.IconButtonSize
import com.peltaza.app.bottomsheet.entity.ButtonData
import com.peltaza.app.bottomsheet.entity.ButtonDataSize
import com.peltaza.app.bottomsheet.entity.ButtonDataStyle
import com.peltaza.app.bottomsheet.entity.IconButtonData

fun List<DynamicButtonResponse>?.mapToUI(): List<ButtonData> {
    // A null list gives an empty list, so callers never get null.
    if (this == null) return listOf()

    // mapNotNull keeps order; three buttons where the second has no title give two ButtonData.
    return this.mapNotNull { button ->
        val title = button.title ?: return@mapNotNull null
        val deeplink = button.deeplinkResponse?.asUri()
        val style = button.style?.mapToUI() ?: ButtonDataStyle.AccentPrimary
        // Null or unknown sizes, such as "tiny", fall to Large, same as "large".
        val size = when (button.size) {
            "small" -> ButtonDataSize.Small
            "medium" -> ButtonDataSize.Medium
            "large" -> ButtonDataSize.Large
            else -> ButtonDataSize.Large
        }
        ButtonData(
            id = button.id ?: "",
            title = title,
            track = button.track ?: "",
            deepLink = deeplink,
            style = style,
            size = size,
            enabled = button.enabled ?: true
        )
    }
}

fun DynamicButtonStyleResponse.mapToUI(): ButtonDataStyle {
    // The when covers every constant, so a new enum value without a branch fails to compile.
    return when (this) {
        DynamicButtonStyleResponse.ACCENT -> ButtonDataStyle.Accent
        DynamicButtonStyleResponse.DESCTRUCTIVE -> ButtonDataStyle.Destructive
        DynamicButtonStyleResponse.ACCENT_PRIMARY -> ButtonDataStyle.AccentPrimary
        DynamicButtonStyleResponse.SECONDARY -> ButtonDataStyle.Secondary
        DynamicButtonStyleResponse.ACCENT_SECONDARY -> ButtonDataStyle.AccentSecondary
        DynamicButtonStyleResponse.GHOST -> ButtonDataStyle.Ghost
    }
}

fun DynamicIconButtonResponse.mapToUI(): IconButtonData? {
    // Without an icon name no icon button is built.
    val iconName = this.iconName ?: return null
    val deeplink = this.deeplinkResponse?.asUri()
    val style = this.style?.mapToUI() ?: ButtonDataStyle.AccentPrimary
    // Icon sizes add extraLarge, which is also the fallback here, unlike Large for text buttons.
    val size = when (this.size) {
        "small" -> IconButtonSize.Small
        "medium" -> IconButtonSize.Medium
        "large" -> IconButtonSize.Large
        "extraLarge" -> IconButtonSize.ExtraLarge
        else -> IconButtonSize.ExtraLarge
    }
    return IconButtonData(
        type = this.id ?: "",
        iconName = iconName,
        track = this.track ?: "",
        deepLink = deeplink,
        style = style,
        size = size,
        enabled = this.enabled ?: true
    )
}
