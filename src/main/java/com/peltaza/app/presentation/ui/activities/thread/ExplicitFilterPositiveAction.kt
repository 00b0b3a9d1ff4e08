/*
 * Wraps the positive Runnable as a no-argument Kotlin function that runs it when invoked.
 */
package com.peltaza.app.presentation.ui.activities.thread

class ExplicitFilterPositiveAction(
    private val onPositive: Runnable
) : () -> Unit {
    override fun invoke() {
        onPositive.run()
    }
}
