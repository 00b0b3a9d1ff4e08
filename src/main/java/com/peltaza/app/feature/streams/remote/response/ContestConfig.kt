/*
 * Contest settings read from JSON: the contest id, an intro flag, an icon string and a flag for
 * showing that icon; as a data class, instances compare by all four values.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ContestConfig(
    @SerializedName("id")
    val id: Long,
    @SerializedName("showContestIntro")
    val showContestIntro: Boolean,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("showIcon")
    val showIcon: Boolean
)
