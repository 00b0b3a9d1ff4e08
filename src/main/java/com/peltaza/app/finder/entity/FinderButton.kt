/*
 * Models a finder button as one of two variants, drawn from a drawable resource or from an emoji
 * string. Both variants narrow the base class's nullable name, config and type to non-null and
 * default showTutorial to false.
 */
package com.peltaza.app.finder.entity

import androidx.annotation.DrawableRes
import com.peltaza.app.profile.data.local.ProfileButtonType

sealed class FinderButton(
    open val buttonName: String?,
    open val config: Config?,
    open val type: ProfileButtonType?,
    open val showTutorial: Boolean,
) {

    data class ResourceFinderButton(
        @DrawableRes val imageResource: Int,
        override val config: Config,
        override val type: ProfileButtonType,
        override val buttonName: String,
        override val showTutorial: Boolean = false,
    ) : FinderButton(buttonName, config, type, showTutorial)

    data class EmojiFinderButton constructor(
        val emoji: String,
        override val config: Config,
        override val type: ProfileButtonType,
        override val buttonName: String,
        override val showTutorial: Boolean = false,
    ) : FinderButton(buttonName, config, type, showTutorial)

    /**
     * Selects the colors and sizes that the FinderButtonKt extensions return.
     */
    enum class Config {
        GRADIENT, DEFAULT, SMALL
    }
}
