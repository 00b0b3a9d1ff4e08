package com.peltaza.app.feed.entity

import androidx.annotation.Keep

/**
 * [subTitle] - подзаголовок
 * [icon] - ссылка на иконку
 * [actions] - список кнопок в элементе ленты
 * [style] - стиль для отображения [FeedItem]
 * [badges] - список значков
 * [images] - список ссылок на изображения
 */
@Keep
data class FeedItemAdditional(
    val subTitle: String? = null,
    val icon: String? = null,
    val actions: List<FeedItemButton>? = null,
    val style: FeedItemStyle? = null,
    val badges: List<FeedItemBadge>? = null,
    val images: List<String>? = null,
)
