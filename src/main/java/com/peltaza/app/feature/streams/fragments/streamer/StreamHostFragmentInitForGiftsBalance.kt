/*
 * Passes a stream balance straight to the stat binder's bindBalance.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import com.peltaza.app.gifts.entity.StreamBalance

internal fun StreamHostFragment.bindGiftBalance(balance: StreamBalance) {
    statBinder.bindBalance(balance)
}
