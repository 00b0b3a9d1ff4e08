/*
 * Opens the major-crush screen for the user through the router and passes it a callback that waits
 * 500 ms on the fragment's lifecycle scope, then reloads the profile from the network.
 */
package com.peltaza.app.profile.data.ui

import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.utils.IO
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun OpenMajorCrushAction(fragment: ProfileFragment, simpleUser: SimpleUser) {
    fragment.router.openMajorCrush(simpleUser, "pageview_profile") {
        // Give the server a moment before reloading the profile
        fragment.lifecycleScope.launch(IO) {
            delay(500L)
            fragment.viewModel.updateProfileFromNet()
        }
    }
}
