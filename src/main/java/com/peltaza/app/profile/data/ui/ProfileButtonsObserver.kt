package com.peltaza.app.profile.data.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.peltaza.app.profile.data.local.Buttons

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn

// Collects the buttons flow only while the owner is resumed.
suspend fun observeButtons(
    owner: LifecycleOwner,
    buttonsFlow: Flow<Buttons>
) {
    // This suspends the caller until the lifecycle is destroyed. Below RESUMED the block's scope
    // is cancelled, and collection restarts on each resume.
    owner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Launching in the block's scope ties the collection to that cancellation.
        buttonsFlow.launchIn(this)
    }
}
