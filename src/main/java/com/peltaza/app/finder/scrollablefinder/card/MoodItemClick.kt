/*
 * Turns a no-argument callback into a view click handler that ignores the view.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.view.View

class MoodItemClick(
        private val onClick: () -> Unit,
) : (View) -> Unit {

    override fun invoke(view: View) {
        onClick()
    }
}
