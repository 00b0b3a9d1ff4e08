package com.peltaza.app.badge

import com.peltaza.app.bottomsheet.entity.DynamicSheetData
import com.peltaza.app.bottomsheet.remote.mapToUI
import com.peltaza.app.bottomsheet.remote.toUI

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
