package com.peltaza.app.dialog

import com.peltaza.app.me.MeTestApp
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.dialog.groupchat.GroupChatDialogViewModel
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.CommunityChatRecord
import com.peltaza.app.stubs.backend.CommunityRecord
import com.peltaza.app.stubs.backend.GroupChatMessageRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * Job #38's second tab: the group chats the user is in, latest activity first with their unread
 * counts, as the messages tab's chat list view model loads them (its repository and view model are
 * dialogsModule's bindings).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class GroupChatsTabTest {
    private lateinit var app: MeTestApp

    @Before
    fun setUp() {
        app = MeTestApp()
    }

    @After
    fun tearDown() = app.close()

    @Test
    fun joinedChatsNewestFirstWithUnreadCounts() {
        app.state {
            val state = BackendStandIn.state
            val host = state.newUser().apply { name = "Host" }
            val community = CommunityRecord(1, "Hikers", null, null).also { state.communities[it.id] = it }
            listOf(CommunityChatRecord(1, "Sunday walk", host.id, 2, 1_000), CommunityChatRecord(2, "Gear", host.id, 2, 2_000),
                CommunityChatRecord(3, "Not mine", host.id, 2, 3_000)).forEach { community.chats.add(it) }
            state.groupChatMembers[1] = linkedSetOf(host.id, app.user.id)
            state.groupChatMembers[2] = linkedSetOf(host.id, app.user.id)
            state.groupChatMessages.add(GroupChatMessageRecord(1, 1, host.id, 1, "See you at 9", null, 5_000))
        }
        val viewModel = GlobalContext.get().get<GroupChatDialogViewModel>()
        app.waitFor { viewModel.chatItemsLiveData.value != null }
        val chats = viewModel.chatItemsLiveData.value!!
        assertEquals(listOf("Sunday walk", "Gear"), chats.map { it.title })
        assertEquals(listOf("See you at 9", null), chats.map { it.lastMessage })
        assertEquals(listOf(1, 0), chats.map { it.count })
    }
}
