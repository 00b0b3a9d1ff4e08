package com.peltaza.app.presentation.ui.utils.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The rule the presenters rest on: detaching ends the work they launched, nothing launched while
 * detached runs, and attaching again lets new work run. Presenters reach their scope through
 * `CoroutineScope by CancelableCoroutineScope(...)` and the attach/detach extensions.
 */
class CancelableCoroutineScopeTest {

    private class Presenter : CoroutineScope by CancelableCoroutineScope("Presenter", Dispatchers.Unconfined)

    @Test
    fun detachEndsWorkUntilAttachedAgain() {
        val presenter = Presenter()
        val ran = mutableListOf<String>()

        val pending = presenter.launch { awaitCancellation() }
        presenter.detachCoroutineScope()
        assertTrue("running work is cancelled on detach", pending.isCancelled)

        presenter.launch { ran += "while detached" }
        presenter.attachCoroutineScope()
        presenter.launch { ran += "after attach" }

        assertEquals(listOf("after attach"), ran)
    }
}
