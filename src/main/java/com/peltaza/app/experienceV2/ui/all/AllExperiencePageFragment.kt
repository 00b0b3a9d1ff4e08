package com.peltaza.app.experienceV2.ui.all

import androidx.fragment.app.Fragment
import com.peltaza.app.common.navigation.deeplink.NavigationBridge
import org.koin.android.ext.android.inject

/**
 * The page of all experiences, opened by MainNavigationEvents.OpenAllExperience and by the video
 * tab's pager; its deep links open through the navigation bridge.
 */
class AllExperiencePageFragment : Fragment() {

    internal val navigation: NavigationBridge by inject()
}
