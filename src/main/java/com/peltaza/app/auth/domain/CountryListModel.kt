package com.peltaza.app.auth.domain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The phone/countrycodes answer: every country with its phone codes.
 */
@Keep
class CountryListModel(
    @SerializedName("data")
    val data: List<CountryEntity>
)
