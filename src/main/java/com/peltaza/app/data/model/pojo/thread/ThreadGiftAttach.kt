/*
 * Gift attachment for a thread message, read by Gson. Every constructor parameter has a default,
 * so Kotlin also emits a no-argument constructor, and a key missing from the JSON keeps its
 * default value.
 */
package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ThreadGiftAttach (
    @SerializedName("id") val id: Int? = 0,
    @SerializedName("name") val name: String? = "",
    @SerializedName("type") val type: Int? = 0,
    @SerializedName("giftId") val giftId: Int? = 0,
    @SerializedName("combo") val combo: Int? = 0,
    @SerializedName("price") val price: Int? = 0,
    @SerializedName("animation") val animation: String? = "",
    @SerializedName("image") val image: String? = "",
    @SerializedName("level") val level: Int? = 1,
    @SerializedName("category") val category: Long? = 0L,
    @SerializedName("fullScreen") val fullScreen: Boolean = false,
) : Attach()
