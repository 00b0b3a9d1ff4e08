package com.peltaza.app.feed.entity

import androidx.annotation.Keep

/**
 * [title] - название кнопки
 * [style] - стиль кнопки
 * [track] - название трекинга под кнопку
 * [deeplink] - диплинк для кнопки
 */
@Keep
data class FeedItemButton(
    val title: String? = null,
    val style: String? = null,
    val track: String? = null,
    val deeplink: String? = null,
)
