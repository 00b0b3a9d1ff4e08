/*
 * Popup content for a badge, read by Gson: the texts, a presentation type, dynamic buttons and an
 * image URL.
 */
package com.peltaza.app.badge

import androidx.annotation.Keep
import com.peltaza.app.bottomsheet.remote.DynamicButtonResponse
import com.peltaza.app.bottomsheet.remote.ImageUrlResponse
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

    /**
     * Each property is set from a constructor parameter, which lets SerializedName sit on the
     * backing fields that Gson fills.
     */
    @SerializedName("title")
    val title = title
    
    @SerializedName("description")
    val description = description
    
    /**
     * The JSON key closeButtonTitle supplies the close button label that BadgePopupDialog shows.
     */
    @SerializedName("closeButtonTitle")
    val btnClose = btnClose
    
    @SerializedName("presentType")
    val type = type
    
    @SerializedName("buttons")
    val buttons: List<DynamicButtonResponse>? = buttons

    @SerializedName("imageUrl")
    val imageUrl: ImageUrlResponse? = imageUrl
}
