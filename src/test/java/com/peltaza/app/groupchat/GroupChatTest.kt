package com.peltaza.app.groupchat

import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.CommunityChatRecord
import com.peltaza.app.stubs.backend.CommunityRecord
import com.peltaza.app.stubs.backend.GroupChatMessageRecord
import com.peltaza.app.testing.ComposeNodes.click
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.StartedApp
import android.content.Intent
import android.os.Looper
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * Chatting in a group chat through groupChatModule's view model over the backend stand-in, the
 * chat opened as a tap on its row in the messages tab's group chats opens it:
 * the chat's messages load oldest first with the unread mark, a text message is sent and takes the
 * server's id; a blank one is refused by the server and keeps its local copy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class GroupChatTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app
    private val state get() = BackendStandIn.state
    private var screen: ActivityController<GroupChatActivity>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        started.close()
    }

    private fun chatWithTwoMessages(): Long = synchronized(state) {
        val host = state.newUser().apply { name = "Host" }
        val community = CommunityRecord(7, "Hikers", null, null).also { state.communities[it.id] = it }
        val chat = CommunityChatRecord(3, "Sunday walk", host.id, 2, 1_000).also { community.chats.add(it) }
        state.groupChatMembers[chat.id] = linkedSetOf(host.id, app.owner.id)
        state.groupChatMessages.add(GroupChatMessageRecord(1, chat.id, host.id, 1, "Who is in?", null, 2_000))
        state.groupChatMessages.add(GroupChatMessageRecord(2, chat.id, host.id, 1, "Start at 9", null, 3_000))
        chat.id
    }

    /** The chat's screen, as a tap on its row in the messages tab's group chats starts it; its view model. */
    private fun openChat(): GroupChatViewModel {
        val main = started.startMain()
        val chats = started.groupChatsTab(main).requireView()
        app.waitFor { layOut(chats); "Sunday walk" in texts(nodes(chats)) }
        click(nodes(chats), "Sunday walk")
        var intent: Intent? = null
        app.waitFor { intent = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == GroupChatActivity::class.java.name }; intent != null }
        // The screen draws its first frame before the chat's answer comes, as on a device: an answer in before it
        // has the list, full as it first shows, ask for the page before the first (OnBottomReached) while the test sends.
        screen = synchronized(state) { Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
        return screen!!.get().viewModel
    }

    private fun messages(vm: GroupChatViewModel) = vm.chatItemsLiveData.value.orEmpty().filterIsInstance<ChatItemEntity>()

    @Test
    fun loadsTheChatAndSendsATextMessage() {
        chatWithTwoMessages()
        val vm = openChat()
        // The messages tab fades out under the chat sliding in from the right.
        val leave = AnimationUtils.loadAnimation(screen!!.get(), shadowOf(screen!!.get()).pendingTransitionExitAnimationResourceId)
        assertEquals(0f, Transformation().also { leave.getTransformation(0, it); leave.getTransformation(leave.duration, it) }.alpha, 0f)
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
        chatWithTwoMessages()
        val vm = openChat()
        app.waitFor { messages(vm).size == 2 }
        vm.sendMessage(true, ChatItemEntity(id = -6, message = " ", ts = 4_000, type = 1, owner = 1))
        Thread.sleep(300) // the server's answer
        app.waitFor { messages(vm).size == 3 }
        assertEquals(2, synchronized(state) { state.groupChatMessages.size })
        assertEquals(listOf(1L, 2L, -6L), messages(vm).map { it.id })
    }
}
