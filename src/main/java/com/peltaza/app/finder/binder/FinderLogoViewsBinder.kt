/*
 * Hooks up the finder header buttons when constructed: the interest button opens the profile
 * interest change, and the live-connect button logs a tracking event and posts a navigation event.
 * It must be created after the fragment's view exists, since requireView throws otherwise.
 */
package com.peltaza.app.finder.binder

import android.view.View
import android.widget.Button
import com.peltaza.app.R
import com.peltaza.app.finder.BaseFinderFragment
import com.peltaza.app.navigation.MainNavigationEvents
import com.peltaza.app.ui.anko.onSingleClick

class FinderLogoViewsBinder(val fragment: BaseFinderFragment) {
    val view: View = fragment.requireView()
    val selectInterestBtn: Button = view.findViewById(R.id.selectInterestBtn)
    val liveConnectBtn: View = view.findViewById(R.id.finderLiveConnectBtn)

    init {
        selectInterestBtn.onSingleClick {
            fragment.showChangeProfileInterests()
        }

        liveConnectBtn.onSingleClick {
            fragment.track("click_finder_LiveConnect", null)
            fragment.navigationViewModel.navigationLiveEvent.postValue(MainNavigationEvents.OpenLiveConnect)
        }
    }

}
