/*
 * Wraps the negative Runnable as a no-argument Kotlin function that runs it when invoked.
 */
package com.peltaza.app.presentation.ui.activities.thread

class ExplicitFilterNegativeAction(
    private val onNegative: Runnable
) : () -> Unit {
    override fun invoke() {
        onNegative.run()
    }
}
