/*
 * Receives two click events: one carrying a SimpleUser and one with no data.
 */
package com.peltaza.app.feature.streams.adapters

import com.peltaza.app.common.data.model.SimpleUser

interface OnTopGifterCallback {
    fun onUserClick(user: SimpleUser)
    fun onEmptyClick()
}
