/*
 * Click handler that ignores the clicked view and forwards the fixed action key "enableLocation"
 * to the finder listener.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.view.View
import com.peltaza.app.finder.FinderAdapterEventListener

class EnableLocationClick(
        private val listener: FinderAdapterEventListener,
) : (View) -> Unit {

    override fun invoke(view: View) {
        listener.onActionClick("enableLocation")
    }
}
