/*
 * Renders one profile's experience section inside a scrollable finder card as Compose UI: a
 * full-width light divider, then a padded column holding ProfileExperienceContent. Tapping an
 * experience first enqueues a "click_Experience" tracking event carrying the experience id and a
 * "profile" context, tagged with the card's profile id. It then parses the deeplink string into a
 * Uri and passes it to the adapter listener. The create action goes straight to the view model's
 * openCreateExperience. All state comes from the constructor values, so each instance draws one
 * item.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.galmetia.design.system.CommonGeometry
import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity
import com.peltaza.app.experienceV2.ui.profile.ProfileExperienceContent
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.profile.data.experience.ProfileExperienceViewModel

/**
 * Holds the entity to display, the view model used for both analytics and creation, the list item
 * whose profile id tags the tracking event, and the listener that receives navigation.
 */
class ScrollableExperienceContent(
    private val profileExperience: ProfileExperienceEntity,
    private val viewModel: ProfileExperienceViewModel,
    private val item: ScrollableCardItem.ScrollableExperienceItem,
    private val finderAdapterListener: FinderAdapterEventListener,
) {

    /**
     * As an operator invoke, an instance can be called like a composable function from any
     * composition, for example inside a ComposeView's setContent.
     */
    @Composable
    operator fun invoke() {
        // Outer column: xl6 top padding, xl3 bottom padding, and xl6 spacing between the divider
        // and the inner content column.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = CommonGeometry.Spacing.xl6,
                    bottom = CommonGeometry.Spacing.xl3
                ),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl6),
            horizontalAlignment = Alignment.Start,
        ) {
            // The divider is Size.m tall and full width; its fixed light gray is parsed from a hex
            // string on each composition, and parseColor throws if that string is malformed.
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(CommonGeometry.Size.m),
                color = Color(android.graphics.Color.parseColor("#f2f2f2"))
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = CommonGeometry.Spacing.xl3),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Tracking is enqueued asynchronously with TrackingRequestCallback, so navigation
                // does not wait for it; DeeplinkResponse gets null plus the parsed Uri, and
                // onDeepLink gets null as its second argument.
                ProfileExperienceContent(
                    profileExperience,
                    onExperience = { id, deeplink ->
                        viewModel.experienceAnalytics.trackService
                            .trackEvent(
                                "click_Experience",
                                mapOf(
                                    "id" to id,
                                    "ctx" to "profile"
                                ).toJson(),
                                item.profile.id
                            )
                            .enqueue(TrackingRequestCallback)

                        val uri = Uri.parse(deeplink)

                        finderAdapterListener.onDeepLink(
                            DeeplinkResponse(null, uri),
                            null
                        )
                    },
                    onCreate = {
                        viewModel.openCreateExperience()
                    }
                )
            }
        }
    }

}
