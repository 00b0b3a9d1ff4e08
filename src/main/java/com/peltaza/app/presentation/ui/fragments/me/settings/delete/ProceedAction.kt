/*
 * Wraps DeleteQuoteFragment.onProceedClick as a no-argument function value.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.delete

internal class ProceedAction(private val fragment: DeleteQuoteFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.onProceedClick()
    }
}
