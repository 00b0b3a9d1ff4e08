/*
 * Provides a composable that draws the regular_person_2_fill icon in an IconBadge with its badge
 * shown, at extra-large counter size, styled with White100 and Black100. It is held as a lambda
 * value, so it can be passed straight into a composable slot.
 */
package com.peltaza.app.presentation.ui.fragments.dialog.groupchat

import androidx.compose.runtime.Composable

import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.badges.IconBadge
import com.galmetia.design.system.badges.counter.CounterAppearance
import com.galmetia.design.system.badges.counter.CounterSize
import com.galmetia.design.system.badges.counter.CounterTheme
import com.peltaza.app.R

internal object GroupChatPersonBadge {
    public val content: @Composable () -> Unit = {
        IconBadge(
            painterResId = R.drawable.regular_person_2_fill,
            hasBadge = true,
            appearance = CounterAppearance(
                size = CounterSize.ExtraLarge,
                style = CounterTheme.CounterStyle(
                    ColorPalette.White100,
                    ColorPalette.Black100
                )
            )
        )
    }
}
