/*
 * Two contest UI states: join status and whether the join button shows.
 */
package com.peltaza.app.stream.components.contest

sealed class StreamContestUiState {
    class OnJoinButtonState(val joined: Boolean) : StreamContestUiState()

    class JoinButtonVisibleState(val show: Boolean) : StreamContestUiState()
}
