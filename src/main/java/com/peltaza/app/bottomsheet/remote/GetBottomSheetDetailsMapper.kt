package com.peltaza.app.bottomsheet.remote

import com.peltaza.app.bottomsheet.entity.DynamicSheetData

/**
 * The sheet as the UI shows it. Called after validate(), so title and description are present;
 * a sheet without a type is "noType", as PopupResponseMapper names it.
 */
fun GetBottomSheetDetailsResponse.toUI(showBlurVip: Boolean): DynamicSheetData = DynamicSheetData(
    type = type ?: "noType",
    title = title.orEmpty(),
    description = description.orEmpty(),
    image = imageUrl?.toUI(showBlurVip),
    buttons = buttons.mapToUI(),
    displayTrack = viewTrack,
    closeTrack = closeTrack
)
