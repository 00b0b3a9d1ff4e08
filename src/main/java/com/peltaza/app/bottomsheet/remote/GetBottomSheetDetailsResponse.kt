/*
 * Gson model of a bottom sheet's content: type, texts, themed image, tracking keys and buttons,
 * checked through BaseModel's validate.
 */
package com.peltaza.app.bottomsheet.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class GetBottomSheetDetailsResponse(
    @SerializedName("type")
    val type: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("imageUrl")
    val imageUrl: ImageUrlResponse?,
    @SerializedName("viewTrack")
    val viewTrack: String?,
    @SerializedName("closeTrack")
    val closeTrack: String?,
    @SerializedName("buttons")
    val buttons: List<DynamicButtonResponse>?,
) : BaseModel() {

    /**
     * Valid only with both title and description present; image, tracking keys and buttons may all
     * be missing, and an empty title still passes.
     */
    override fun validate(): Boolean {
        return title != null && description != null
    }
}
