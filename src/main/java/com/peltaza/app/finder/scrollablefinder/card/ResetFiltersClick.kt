/*
 * Click handler that ignores the view and sends the fixed action key "reset_filters" to the finder
 * listener.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.view.View
import com.peltaza.app.finder.FinderAdapterEventListener

class ResetFiltersClick(
        private val listener: FinderAdapterEventListener,
) : (View) -> Unit {

    override fun invoke(view: View) {
        listener.onActionClick("reset_filters")
    }
}
