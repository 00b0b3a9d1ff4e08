/*
 * Base class for parsed response models. It carries a server error that only this class or
 * reflective parsing can set, a validate hook and an isNetwork flag for callers.
 */
package com.peltaza.app.common.data

import androidx.annotation.Keep
import com.peltaza.app.common.data.error.ErrorResponse
import com.google.gson.annotations.SerializedName

@Keep
abstract class BaseModel {
    @SerializedName("error")
    var error: ErrorResponse.Error? = null
        private set

    abstract fun validate(): Boolean

    var isNetwork: Boolean = false
}
