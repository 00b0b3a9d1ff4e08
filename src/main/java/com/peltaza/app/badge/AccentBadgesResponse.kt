package com.peltaza.app.badge

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The accent badges of a profile, row by row.
 */
@Keep
@Parcelize
class AccentBadgesResponse(
    @SerializedName("badges")
    val badgesRow: List<List<Badge>>
) : Parcelable
