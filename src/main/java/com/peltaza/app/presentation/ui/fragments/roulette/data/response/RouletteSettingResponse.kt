package com.peltaza.app.presentation.ui.fragments.roulette.data.response

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class RouletteSettingResponse : BaseModel() {

    @SerializedName("success")
    var success: Boolean? = null
        private set

    /**
     * Every body is accepted, so success may still be null and must be checked by the caller.
     */
    override fun validate(): Boolean {
        return true
    }
}
