/*
 * Wraps a no-argument callback as a View click handler that ignores the clicked view.
 */
package com.peltaza.app.presentation.ui.views.widgets

import android.view.View

class FiltersClickAction(private val click: () -> Unit) : (View) -> Unit {

    override fun invoke(view: View) {
        click.invoke()
    }
}
