/*
 * Click handler that ignores the clicked view and reports the fixed action key
 * "locationOpenSettings" to the finder listener.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.view.View
import com.peltaza.app.finder.FinderAdapterEventListener

class LocationSettingsClick(
        private val listener: FinderAdapterEventListener,
) : (View) -> Unit {

    override fun invoke(view: View) {
        listener.onActionClick("locationOpenSettings")
    }
}
