package com.peltaza.app.dialog

import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.dialog.groupchat.GroupChatDialogViewModel
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.CommunityChatRecord
import com.peltaza.app.stubs.backend.CommunityRecord
import com.peltaza.app.stubs.backend.GroupChatMessageRecord
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The conversations' second tab: the group chats the user is in, latest activity first with their unread
 * counts, as the messages tab's chat list (its view model: dialogsModule's bindings) loads them when
 * the user opens that tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class GroupChatsTabTest {
    /**
     * StartedApp is closed after each test.
     */
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }

    @After
    fun tearDown() = started.close()

    @Test
    fun joinedChatsNewestFirstWithUnreadCounts() {
        val user = started.app.owner
        TestBackend.state {
            val state = BackendStandIn.state
            val host = state.newUser().apply { name = "Host" }
            val community = CommunityRecord(1, "Hikers", null, null).also { state.communities[it.id] = it }
            // Chat 3 has no membership entry, so it must not appear even though it was created
            // last (3_000).
            listOf(CommunityChatRecord(1, "Sunday walk", host.id, 2, 1_000), CommunityChatRecord(2, "Gear", host.id, 2, 2_000),
                CommunityChatRecord(3, "Not mine", host.id, 2, 3_000)).forEach { community.chats.add(it) }
            // Chat ids map to member sets, and only chats 1 and 2 include the owner.
            state.groupChatMembers[1] = linkedSetOf(host.id, user.id)
            state.groupChatMembers[2] = linkedSetOf(host.id, user.id)
            // This message at 5_000 is later than chat 2's creation at 2_000, so "Sunday walk"
            // sorts first. The host sent it, so it counts as one unread message for the owner,
            // while "Gear" has none.
            state.groupChatMessages.add(GroupChatMessageRecord(1, 1, host.id, 1, "See you at 9", null, 5_000))
        }
        val viewModel = started.groupChatsTab(started.startMain()).getViewModel<GroupChatDialogViewModel>()
        // This waits for the first non-null emission, which only comes after the tab's load
        // completes.
        started.app.waitFor { viewModel.chatItemsLiveData.value != null }
        val chats = viewModel.chatItemsLiveData.value!!
        assertEquals(listOf("Sunday walk", "Gear"), chats.map { it.title })
        assertEquals(listOf("See you at 9", null), chats.map { it.lastMessage })
        assertEquals(listOf(1, 0), chats.map { it.count })
    }
}
