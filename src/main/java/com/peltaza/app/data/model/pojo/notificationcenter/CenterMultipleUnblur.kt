/*
 * Formats a string resource with an unblur count that defaults to three.
 */
package com.peltaza.app.data.model.pojo.notificationcenter

import android.content.Context

data class CenterMultipleUnblur(
    val unblurCount: Int = 3,
    val messageId: Int
) {

    fun getMessage(context: Context) : String = context.getString(messageId, unblurCount)
}
