/*
 * Fills the community screen's lazy list in a fixed order: join header, action bar, divider, and
 * then a title plus one row per chat when chats exist. The chat list is read when this block runs,
 * so the items reflect the value held at that moment. The join and tutorial states are passed on
 * as State objects for the header and action bar to read.
 */
package com.peltaza.app.community.ui.screens

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.peltaza.app.community.entity.CommunityChatEntity
import com.peltaza.app.community.entity.CommunityItemEntity
import com.peltaza.app.community.ui.CommunityViewModel

/**
 * Items of the community screen's lazy column.
 */
class CommunityContentLazyBlock(
    private val communityEntityState: CommunityItemEntity,
    private val viewModel: CommunityViewModel,
    private val activity: Activity,
    private val joinState: State<Boolean>,
    private val tutorialState: State<Int>,
    private val navigation: NavHostController,
    private val dirty: Int,
    private val communityChatsEntityState: State<List<CommunityChatEntity>?>) :
    Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) {
        p1.item {
            CommunityContentJoinHeader(communityEntityState, viewModel,
                activity, joinState, tutorialState)
        }
        p1.item {
            CommunityContentActionBar(navigation, communityEntityState, viewModel,
                dirty, joinState, tutorialState)
        }
        // Static item between the header and the chats.
        p1.item { CommunityContentDivider() }
        // A null chat list counts as empty, so with no chats loaded only the first three items are
        // emitted and the title is omitted.
        val communityChats = communityChatsEntityState.value ?: emptyList()
        if (communityChats.isNotEmpty()) {
            // Title of the chat list.
            p1.item { CommunityChatsTitle() }
            p1.items(communityChats.size) { index ->
                val item = communityChats[index]
                CommunityChatItem(item, activity, viewModel)
            }
        }
    }
}
