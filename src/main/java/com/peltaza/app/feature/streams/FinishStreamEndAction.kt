package com.peltaza.app.feature.streams

class FinishStreamEndAction(private val viewModel: LiveStreamViewModel) {
    fun run() {
        // Moves navigation to the end-stream state synchronously, so this must run on the main
        // thread.
        viewModel.navigationLiveData.value = Navigation.States.EndStream
    }
}
