package com.peltaza.app.feed.entity

import androidx.annotation.Keep

/**
 * Модель для того чтобы представлять элемент новостной ленты
 * [FeedItemType] - тип элемента ленты
 * [id] - идентификатор
 * [title] - основной заголовок
 * [additional] - дополнительная информация
 * [deeplink] - диплинк для внутренней навигации
 * [ts] - временная метка
 */
@Keep
data class FeedItem(
    val type: FeedItemType? = FeedItemType.DEFAULT,
    val id: Int? = null,
    val title: String? = null,
    val additional: FeedItemAdditional? = null,
    val deeplink: String? = null,
    val ts: Long? = null,
)
