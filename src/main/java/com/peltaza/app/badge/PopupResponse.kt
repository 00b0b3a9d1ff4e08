package com.peltaza.app.badge

import androidx.annotation.Keep
import com.peltaza.app.bottomsheet.entity.DynamicSheetData
import com.peltaza.app.bottomsheet.remote.DynamicButtonResponse
import com.peltaza.app.bottomsheet.remote.ImageUrlResponse
import com.peltaza.app.bottomsheet.remote.mapToUI
import com.peltaza.app.bottomsheet.remote.toUI
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class PopupResponse(
    title: String? = null,
    description: String? = null,
    btnClose: String? = null,
    type: String? = null,
    buttons: List<DynamicButtonResponse>?,
    imageUrl: ImageUrlResponse?
) : Serializable {

    @SerializedName("title")
    val title = title
    
    @SerializedName("description")
    val description = description
    
    @SerializedName("closeButtonTitle")
    val btnClose = btnClose
    
    @SerializedName("presentType")
    val type = type
    
    @SerializedName("buttons")
    val buttons: List<DynamicButtonResponse>? = buttons

    @SerializedName("imageUrl")
    val imageUrl: ImageUrlResponse? = imageUrl
}

/**
 * Returns null unless both title and description are present. The sheet type is always "noType",
 * and both trailing fields are always null.
 */
fun PopupResponse.toBottomSheetData(showBlurVip: Boolean) :DynamicSheetData?{
    if (title == null || description == null) return null
    val buttonsMapped = this.buttons.mapToUI()
    return DynamicSheetData(
        "noType",
        this.title,
        this.description,
        this.imageUrl?.toUI(showBlurVip),
        buttonsMapped,
        null,
        null
    )
}
