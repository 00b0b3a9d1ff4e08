package com.peltaza.app.feed.entity

import androidx.annotation.Keep

/**
 * [backgroundImage] - ссылка на картинку на заднем фоне
 * [backgroundColor] - HEX-код цвета фона
 * [fontColor] - HEX-код цвета текста
 * [textAlign] - выравнивание текста
 */
@Keep
data class FeedItemStyle(
    val backgroundImage: String? = null,
    val backgroundColor: String? = null,
    val fontColor: String? = null,
    val textAlign: FeedItemStyleAlignment? = FeedItemStyleAlignment.LEFT,
)
