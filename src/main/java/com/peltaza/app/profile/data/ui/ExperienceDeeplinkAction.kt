/*
 * Builds the tap handler for a profile experience: it enqueues a tracking event with the
 * experience id and a profile context, then opens the deep link.
 */
package com.peltaza.app.profile.data.ui

import android.net.Uri
import com.peltaza.app.navigation.helpers.DeepLinkStarter
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson

internal fun ExperienceDeeplinkAction(fragment: ProfileFragment): (Int, String) -> Unit = { id, deeplink ->
    fragment.trackService.trackEvent(
        "click_Experience",
        mapOf("id" to id, "ctx" to "profile").toJson(),
        fragment.viewModel.getUserId()
    ).enqueue(TrackingRequestCallback)
    fragment.activity?.let { activity ->
        DeepLinkStarter.startDeepLink(activity, Uri.parse(deeplink))
    }
}
