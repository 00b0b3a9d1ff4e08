/*
 * Passes a stream balance straight to the fragment's stat binder.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.gifts.entity.StreamBalance

class StreamBalanceBinder(private val fragment: StreamViewerFragment) {

    fun bindBalance(balance: StreamBalance) {
        fragment.statBinder.bindBalance(balance)
    }
}
