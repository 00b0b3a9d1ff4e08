/*
 * Extendable, mutable holder of close-button settings and a bundle list, defaulting to no delay,
 * full opacity, skippable and an empty list.
 */
package com.peltaza.app.kasha.data.local

import androidx.annotation.Keep

@Keep
open class BaseContent {
    var closeBtnDelay: Long = 0
    var closeGravity: Int = 0
    var showCloseWhenBuy: Boolean = false
    var closeBtnOpacity: Float = 1f
    var skippable: Boolean = true
    var bundleList: List<Bundle> = emptyList()
}
