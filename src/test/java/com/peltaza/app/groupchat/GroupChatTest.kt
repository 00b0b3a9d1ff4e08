package com.peltaza.app.groupchat

import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.peltaza.app.groupchat.ui.loadChatItems
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.CommunityChatRecord
import com.peltaza.app.stubs.backend.CommunityRecord
import com.peltaza.app.stubs.backend.GroupChatMessageRecord
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * Job #49: chatting in a group chat through groupChatModule's view model over the backend stand-in:
 * the chat's messages load oldest first with the unread mark, a text message is sent and takes the
 * server's id; a blank one is refused by the server and keeps its local copy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class GroupChatTest {
    private lateinit var app: MeTestApp
    private val state get() = BackendStandIn.state

    @Before
    fun setUp() {
        app = MeTestApp()
    }

    @After
    fun tearDown() = app.close()

    private fun chatWithTwoMessages(): Long = synchronized(state) {
        val host = state.newUser().apply { name = "Host" }
        val community = CommunityRecord(7, "Hikers", null, null).also { state.communities[it.id] = it }
        val chat = CommunityChatRecord(3, "Sunday walk", host.id, 2, 1_000).also { community.chats.add(it) }
        state.groupChatMembers[chat.id] = linkedSetOf(host.id, app.user.id)
        state.groupChatMessages.add(GroupChatMessageRecord(1, chat.id, host.id, 1, "Who is in?", null, 2_000))
        state.groupChatMessages.add(GroupChatMessageRecord(2, chat.id, host.id, 1, "Start at 9", null, 3_000))
        chat.id
    }

    private fun viewModel(chatId: Long) = GlobalContext.get().get<GroupChatViewModel>().apply {
        this.chatId = chatId
        repository.chatId = chatId
    }

    private fun messages(vm: GroupChatViewModel) = vm.chatItemsLiveData.value.orEmpty().filterIsInstance<ChatItemEntity>()

    @Test
    fun loadsTheChatAndSendsATextMessage() {
        val chatId = chatWithTwoMessages()
        val vm = viewModel(chatId)
        runBlocking { vm.loadChatItems(chatId) }
        app.waitFor { messages(vm).size == 2 }
        assertEquals(listOf("Who is in?", "Start at 9"), messages(vm).map { it.message })
        assertEquals("Sunday walk", vm.chatInfoLiveData.value?.title)

        vm.sendMessage(true, ChatItemEntity(id = -5, message = "Count me in", ts = 4_000, type = 1, owner = 1))
        app.waitFor { messages(vm).lastOrNull()?.id?.let { it > 0 } == true }
        val sent = synchronized(state) { state.groupChatMessages.last() }
        assertEquals("Count me in", sent.text)
        assertEquals(sent.id, messages(vm).last().id)
        assertTrue(messages(vm).last().isOwn)
    }

    @Test
    fun aBlankMessageIsRefusedAndKeepsItsLocalCopy() {
        val chatId = chatWithTwoMessages()
        val vm = viewModel(chatId)
        vm.sendMessage(true, ChatItemEntity(id = -6, message = " ", ts = 4_000, type = 1, owner = 1))
        app.waitFor { messages(vm).isNotEmpty() }
        app.settle()
        assertEquals(2, synchronized(state) { state.groupChatMessages.size })
        assertEquals(listOf(-6L), messages(vm).map { it.id })
    }
}
