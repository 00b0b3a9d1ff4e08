/*
 * Callback that does nothing when invoked, for callers that require a function.
 */
package com.peltaza.app.presentation.ui.activities.thread

internal object ReenterCallback : () -> Unit {
    override fun invoke() {}
}
