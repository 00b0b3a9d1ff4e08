package com.peltaza.app.feature.streams.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One affiche (announced stream event) as the list and its bottom sheet show it; built from
 * AfficheItem by AfficheRepositoryImpl. type 2 carries a reminder checkbox.
 */
@Parcelize
data class AfficheEntity(
    val id: Long,
    val type: Int,
    val title: String,
    val subTitle: String,
    val imageUrl: String,
    val checkbox: CheckBoxEntity,
    val eventName: String,
    val eventTs: Int,
    val previewImageUrl: String,
    val previewSmile: String,
    val previewTitle: String,
    val previewSubtitle: String,
) : Parcelable
