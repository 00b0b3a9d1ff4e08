/*
 * Shows a community's members as a scrolling list of avatar-and-name rows under a toolbar whose
 * title carries the join count. The member list comes from view model LiveData and the count from
 * a StateFlow, and either one recomposes the screen when it changes. Reaching the end of the list
 * asks the view model for more members, keyed by the id of the last member shown. Tapping an
 * avatar passes that member's id to the bridge to open a profile.
 */
package com.peltaza.app.community.ui.screens

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.navigation.NavHostController
import com.galmetia.design.system.CommonGeometry.Size
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.common.OnBottomReached
import com.peltaza.app.community.entity.CommunityMemberEntity
import com.peltaza.app.community.ui.CommunityViewModel
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.SimpleToolbar

@Composable
fun CommunityMembersScreen(
    activity: Activity?,
    navHostController: NavHostController,
    viewModel: CommunityViewModel,
) {
    // The count comes from its own flow, so the title can differ from the number of rows loaded so
    // far.
    val joinsCount by viewModel.joinsCountFlow.collectAsState()
    // The state is remembered so the scroll position survives recomposition, and OnBottomReached
    // below reads this same state.
    val state = rememberLazyListState()
    val list by viewModel.communityMembersLiveData.observeAsState()

    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SimpleToolbar(
            title = "Members (${joinsCount})",
            onBack = {
                navHostController.popBackStack()
            },
        )
        LazyColumn(
            state = state,
            contentPadding = PaddingValues(Spacing.xl3),
        ) {
            // Before the LiveData has a value, the list is null and no rows are drawn.
            items(items = list ?: emptyList()) { member ->
                CommunityMemberItem(
                    item = member,
                    onClick = {
                        viewModel.bridge.openProfile(it, activity)
                    }
                )
            }
        }
        // Loads the next page after the last loaded member, once per distinct last id
        state.OnBottomReached {
            // This uses plain let, not ?.let, so an empty list gives a null id. That id is still
            // compared and can trigger a load with null.
            viewModel.communityMembersLiveData.value?.lastOrNull().let {
                if (viewModel.lastMemberId != it?.id) {
                    // The id is stored before loading, so repeated bottom callbacks for the same
                    // last member skip the call. For example, if the last id is 42 and the stored
                    // id is 17, 42 is stored and one load runs. Later callbacks see 42 and stop.
                    viewModel.lastMemberId = it?.id
                    viewModel.loadCommunityMembers(it?.id)
                }
            }
        }
    }
}

@Composable
private fun CommunityMemberItem(
    item: CommunityMemberEntity,
    onClick: (Long) -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(Spacing.xl3),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(vertical = Spacing.m)
    ) {
        // Only the avatar responds to taps. A member without an id reports -1.
        NetworkImage(
            modifier = Modifier
                .size(Size.xl15)
                .clip(RoundedCornerShape(50))
                .clickable(onClick = { onClick(item.id ?: -1) }),
            imageUrl = item.avatar.orEmpty()
        )
        Text(
            text = item.name.orEmpty(),
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.b1Regular
        )
    }
}
