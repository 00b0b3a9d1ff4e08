/*
 * Lets feed code open the experience-creation screen by stacking it on the activity's router.
 */
package com.peltaza.app.feed

import android.app.Activity
import com.peltaza.app.experienceV2.ui.create.CreateExperienceFragmentV2
import com.peltaza.app.feed.data.FeedTabBridge
import com.peltaza.app.presentation.ui.routing.Router

class FeedTabBridgeImpl : FeedTabBridge {
    override fun openCreateExperience(activity: Activity) {
        // Activities that are not a Router are silently ignored.
        val router = activity as? Router ?: return
        router.stackFragment(CreateExperienceFragmentV2.newInstance(false))
    }
}
