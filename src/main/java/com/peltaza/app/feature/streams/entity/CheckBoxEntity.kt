package com.peltaza.app.feature.streams.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The reminder checkbox of an affiche: its label and whether it starts checked. */
@Parcelize
data class CheckBoxEntity(
    val title: String,
    val selected: Boolean,
) : Parcelable
