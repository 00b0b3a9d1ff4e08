package com.peltaza.app.feed.entity

import androidx.annotation.Keep

/**
 * [title] - текст на значке
 * [icon] - ссылка на иконку
 * [backgroundColor] - HEX-код цвета фона
 * [fontColor] - HEX-код цвета текста
 */
@Keep
data class FeedItemBadge(
    val title: String? = null,
    val icon: String? = null,
    val backgroundColor: String? = null,
    val fontColor: String? = null,
)
