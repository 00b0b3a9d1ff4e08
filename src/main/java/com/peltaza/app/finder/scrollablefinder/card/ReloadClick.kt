/*
 * Click handler that ignores the view and sends the fixed action key "reload" to the finder
 * listener.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.view.View
import com.peltaza.app.finder.FinderAdapterEventListener

class ReloadClick(
        private val listener: FinderAdapterEventListener,
) : (View) -> Unit {

    override fun invoke(view: View) {
        listener.onActionClick("reload")
    }
}
