/*
 * Renders the list of approved participants for an experience, with a toolbar whose back action
 * pops the navigation stack. The screen observes two LiveData streams from the view model: the
 * page data, which supplies the experience id, and the approved requests, which supply the rows.
 * Each row shows the user's image and name, and tapping it passes the user id to onProfile.
 * Reaching the bottom of the list asks the view model for more rows, using the last row's ts as
 * the cursor. A placeholder replaces the list when it is null or empty.
 */
package com.peltaza.app.experienceV2.ui.page.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.navigation.NavHostController
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.common.OnBottomReached
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.experienceV2.entity.page.ExperienceUserEntity
import com.peltaza.app.experienceV2.ui.page.ExperiencePageViewModelV2
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.SimpleToolbar

/**
 * Lays out one participant row. The whole full-width row is clickable and forwards user.id, and
 * the avatar is clipped to a circle by its 50 percent corner radius.
 */
@Composable
fun ExperienceApprovedListItem(
    user: SimpleUser,
    onProfile: (Long) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                onProfile(user.id)
            }
            .padding(
                horizontal = CommonGeometry.Spacing.xl3,
                vertical = CommonGeometry.Spacing.m
            ),
        horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NetworkImage(
            modifier = Modifier
                .size(CommonGeometry.Size.xl15)
                .clip(RoundedCornerShape(50)),
            imageUrl = user.image
        )

        Text(
            text = user.name,
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.b1Regular
        )
    }
}

@Composable
fun ExperienceApprovedListScreen(
    viewModelV2: ExperiencePageViewModelV2,
    navigation: NavHostController,
    onProfile: (Long) -> Unit
) {
    val experience by viewModelV2.experiencePageLiveData.observeAsState()

    // Falls back to -1 while the page or its experience is not yet loaded, and that value is what
    // getApprovedList then receives.
    val experienceId = experience?.experience?.id?.toLong() ?: -1

    val approved by viewModelV2.approvedRequestLiveData.observeAsState()

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SimpleToolbar("Participants", onBack = {
            navigation.popBackStack()
        })

        val listState = rememberLazyListState()

        // These are plain locals, not remembered state, so each recomposition of the column resets
        // lastTs to 0 and bottomReached to false.
        var lastTs: Long? = 0

        var bottomReached = false

        approved.let { approved ->
            if (!approved.isNullOrEmpty()) {
                LazyColumn(
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m)
                ) {
                    // Composing the last row (index above 0, so a one-row list never triggers
                    // this) with a ts different from the stored cursor records that ts and sets
                    // the flag. Composing any other row clears the flag. For example, with 20
                    // rows, composing index 19 with ts 500 sets lastTs to 500.
                    itemsIndexed(approved) { index, item ->

                        if (index > 0 && index == approved.lastIndex && lastTs != item.ts) {
                            lastTs = item.ts
                            bottomReached = true
                        } else {
                            bottomReached = false
                        }

                        // Rows with a null user render nothing but still count toward the index.
                        item.user?.let { user ->
                            ExperienceApprovedListItem(user, onProfile = {
                                onProfile(it)
                            })
                        }
                    }
                }

                // The flag is cleared before the request so that one bottom event loads one page.
                listState.OnBottomReached {
                    if (bottomReached) {
                        bottomReached = false
                        viewModelV2.getApprovedList(experienceId, lastTs)
                    }
                }
            } else {
                // Shown when approved is null or empty.
                EmptyExperienceListScreen("No people yet")
            }
        }
    }
}
