package com.peltaza.app.data.model.pojo.warmup

import androidx.annotation.Keep
import com.peltaza.app.common.data.model.Gender
import com.google.gson.annotations.SerializedName

@Keep
data class SupportBot(
    @SerializedName("1") val forMale: Long = 0L,
    @SerializedName("2") val forFemale: Long = 0L
) {
    /**
     * Returns the bot for the opposite gender. MALE gets forFemale, while FEMALE, NONE and
     * any other value get forMale.
     */
    fun getPeltazaBotIdByGender(gender: Gender): Long {
        return when (gender) {
            Gender.MALE -> forFemale
            Gender.FEMALE -> forMale
            Gender.NONE -> forMale
            else -> forMale
        }
    }
}
