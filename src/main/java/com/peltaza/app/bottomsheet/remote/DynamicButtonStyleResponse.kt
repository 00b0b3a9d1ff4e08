/*
 * Gson enum of button style keys; the mappers turn a null style into AccentPrimary.
 */
package com.peltaza.app.bottomsheet.remote

import com.google.gson.annotations.SerializedName

enum class DynamicButtonStyleResponse {
    @SerializedName("accent")
    ACCENT,
    @SerializedName("destructive")
    DESCTRUCTIVE,

    /**
     * Both "accentPrimary" and "primary" parse to this constant.
     */
    @SerializedName(value = "accentPrimary", alternate = ["primary"])
    ACCENT_PRIMARY,
    @SerializedName("secondary")
    SECONDARY,
    @SerializedName("accentSecondary")
    ACCENT_SECONDARY,
    @SerializedName("ghost")
    GHOST
}
