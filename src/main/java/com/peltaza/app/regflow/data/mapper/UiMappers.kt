/*
 * Converts a final-screen response into its UI model, replacing each missing field with a default:
 * empty text, false, zero delay, style zero.
 */
package com.peltaza.app.regflow.data.mapper

import com.peltaza.app.regflow.data.RegflowData
import com.peltaza.app.regflow.data.remote.RegmasterFinalScreenResponse

fun RegmasterFinalScreenResponse.toUi(): RegflowData.RegflowFinalData {
    return RegflowData.RegflowFinalData(
            key = key.orEmpty(),
            title = title.orEmpty(),
            isBiggerText = isBiggerText ?: false,
            delay = delay ?: 0L,
            loaderStyle = loaderStyle ?: 0
    )
}
