/*
 * Suspend block that waits 300 milliseconds and then calls the fragment's onExit; the scope
 * argument is unused.
 */
package com.peltaza.app.experienceV2.ui.create

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ExitAfterDelay(private val fragment: CreateExperienceFragmentV2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(300)
        fragment.onExit()
    }
}
