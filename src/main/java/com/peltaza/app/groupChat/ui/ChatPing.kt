/*
 * Pings the repository, waiting 60000 ms first unless firstLaunch is set; the first call clears
 * that flag.
 */
package com.peltaza.app.groupchat.ui

import kotlinx.coroutines.delay

internal suspend fun GroupChatViewModel.chatPing() {
    if (firstLaunch) {
        firstLaunch = false
    } else {
        delay(60000)
    }
    repository.chatPing()
}
