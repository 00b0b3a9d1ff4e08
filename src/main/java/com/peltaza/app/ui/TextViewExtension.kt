/*
 * Holds small adapters: a ModifierLocal factory, a TextView text setter and a mapping from stream
 * level settings to badge settings.
 */
package com.peltaza.app.ui

import android.widget.TextView
import androidx.compose.ui.modifier.ProvidableModifierLocal
import com.peltaza.app.feature.streams.level.StreamLevelConfig
import com.peltaza.app.ui.widget.LevelBadgeView

inline fun <T> modifierLocalOf(noinline defaultFactory: () -> T): ProvidableModifierLocal<T> {
    return ProvidableModifierLocal(defaultFactory)
}

fun TextView.showEmoji(emoji: String?) {
    text = emoji
}

fun StreamLevelConfig.toLevelConfig(): LevelBadgeView.LevelConfig {
    // Fields are passed by position, so their order must match the LevelConfig constructor.
    return LevelBadgeView.LevelConfig(
        level,
        levelFrameSrc,
        levelBadgeGradient,
        badgeIconSrc
    )
}
