/*
 * A suspending wrapper that just calls refreshCurrentStreamSync.
 */
package com.peltaza.app.feature.streams

internal suspend fun LiveStreamViewModel.refreshCurrentStream() {
    refreshCurrentStreamSync()
}
