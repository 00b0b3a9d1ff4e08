/*
 * Gson-serialized request carrying photo ids under the key "order".
 */
package com.peltaza.app.owner.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ReOrderPhotoRequest(
    @SerializedName("order")
    val photosId: List<Long>
)
