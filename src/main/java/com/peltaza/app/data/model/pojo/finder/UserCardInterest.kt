/*
 * Gson model of one user-card interest: a nullable name and an intersect flag defaulting to false.
 */
package com.peltaza.app.data.model.pojo.finder

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserCardInterest(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("intersect")
    val intersect: Boolean? = false
)
