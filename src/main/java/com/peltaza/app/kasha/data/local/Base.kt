/*
 * Read-only contract that pairs a type string and raw JSON content with close-button settings, a
 * list of Bundle entries and an integer loader code.
 */
package com.peltaza.app.kasha.data.local

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
interface Base {

    val type: String
    val content: JsonObject
    val closeBtnDelay: Long
    val closeGravity: Int
    val closeBtnOpacity: Float
    val autoClose: Boolean
    val showCloseWhenBuy: Boolean
    val skippable: Boolean
    val bundleList: List<Bundle>
    val loaderType: Int
}
