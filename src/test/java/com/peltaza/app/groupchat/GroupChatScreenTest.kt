package com.peltaza.app.groupchat

import android.Manifest
import com.peltaza.app.testing.GalleryUpload
import android.content.ClipboardManager
import android.media.MediaRecorder
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.core.view.children
import com.peltaza.app.threads.recorder.audio.AudioMessageRecorder
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.peltaza.app.gallery.GalleryActivity
import com.peltaza.app.groupchat.entity.asAudioAttach
import com.peltaza.app.groupchat.entity.asImageAttach
import com.peltaza.app.testing.TestBackend
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.CommunityChatRecord
import com.peltaza.app.stubs.backend.CommunityRecord
import com.peltaza.app.stubs.backend.GroupChatMessageRecord
import com.peltaza.app.testing.ComposeNodes.atRest
import com.peltaza.app.testing.ComposeNodes.click
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.StartedApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The group chat screen, as the app's chat link (a push, a shared link) opens it over the tabs:
 * GroupChatActivity opens a chat the user has not joined, shows
 * its title and join banner and loads its messages; "Join chat" makes the user a member on the server. A long
 * press on a message opens its menu in a bottom sheet, whose Copy copies the message and closes the sheet; the
 * chat's details (the toolbar's more button) offer Leave, which, confirmed, closes the chat and leaves it. A photo
 * from the attach sheet and a voice message recorded while the record button is held are sent to the chat.
 * The app's own Application and Koin (groupChatModule, the app's GroupChatBridge) run it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class GroupChatScreenTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app
    private val state get() = BackendStandIn.state
    private var opened: ActivityController<GroupChatActivity>? = null

    @After
    fun tearDown() {
        opened?.pause()?.stop()?.destroy()
        started.close()
    }

    /** A community chat [title] its host opened, with the host (and the owner if [ownerJoined]) in it and the host's [messages]. */
    private fun chat(title: String, vararg messages: String, ownerJoined: Boolean = false): Long = synchronized(state) {
        val host = state.newUser().apply { name = "Host" }
        val community = CommunityRecord(7, "Hikers", null, null).also { state.communities[it.id] = it }
        val chat = CommunityChatRecord(3, title, host.id, 2, 1_000).also { community.chats.add(it) }
        state.groupChatMembers[chat.id] = if (ownerJoined) linkedSetOf(host.id, app.owner.id) else linkedSetOf(host.id)
        messages.forEachIndexed { i, text -> state.groupChatMessages.add(GroupChatMessageRecord(i + 1L, chat.id, host.id, 1, text, null, 2_000L + i * 1_000)) }
        chat.id
    }

    /**
     * The chat's screen as the app opens it from its link: the tabs start with it and start the chat's screen.
     * (Frames come as the main clock goes on, as StartedApp has them: see ComposeMain.framesByClock.)
     */
    private fun open(chatId: Long): GroupChatActivity {
        val main = started.startMain("chat?chat_id=$chatId")
        var intent: Intent? = null
        app.waitFor { intent = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == GroupChatActivity::class.java.name }; intent != null }
        return Robolectric.buildActivity(GroupChatActivity::class.java, intent).also { opened = it }
            .apply { get().setTheme(com.peltaza.app.R.style.AppTheme) }.setup().get()
    }

    /** The icon buttons of the chat's bottom bar (the attach button first, the send/record button last). */
    private fun bottomBar(root: View) = nodes(root)
        .filter { SemanticsActions.OnClick in it.config && SemanticsProperties.ContentDescription in it.config && it.boundsInRoot.top > root.height / 2 }
        .sortedBy { it.boundsInRoot.left }

    @Test
    fun theChatShowsItsMessagesAndTheUserJoinsIt() {
        val chatId = chat("Sunday walk", "Who is in?", "Start at 9")
        val activity = open(chatId)
        val screen = { texts(nodes(activity.window.decorView)) }
        app.waitFor { screen().containsAll(listOf("Sunday walk", "Join chat")) }
        val loaded = activity.viewModel.chatItemsLiveData.value.orEmpty().filterIsInstance<ChatItemEntity>()
        assertEquals(listOf("Who is in?", "Start at 9"), loaded.map { it.message })

        click(nodes(activity.window.decorView), "Join chat")
        app.waitFor { synchronized(state) { app.owner.id in state.groupChatMembers[chatId].orEmpty() } }
        app.waitFor { "Join chat" !in screen() }
        assertTrue(synchronized(state) { state.groupChatMembers[chatId]!!.size == 2 })

        val root = activity.window.decorView
        fun message() = nodes(root).firstOrNull { "Who is in?" in texts(listOf(it)) && SemanticsActions.OnLongClick in it.config }
        app.waitFor { layOut(root); message() != null }
        message()!!.config[SemanticsActions.OnLongClick].action!!.invoke()
        app.waitFor(atRest(root, "Report"))
        click(nodes(root), "Copy")
        app.waitFor { "Copy" !in screen() }
        assertEquals("Who is in?", activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        // The toolbar's more button (its last icon button) opens the details; Leave asks, "Delete" leaves.
        nodes(root).filter { SemanticsActions.OnClick in it.config && SemanticsProperties.ContentDescription in it.config && it.boundsInRoot.bottom < root.height / 4 }
            .maxBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!.invoke()
        app.waitFor { layOut(root); "Chat details" in screen() }
        // Its Mute row mutes the chat for the owner on the server; tapped again, unmutes it.
        fun muted() = TestBackend.state { app.owner.id in groupChatMuted[chatId].orEmpty() }
        click(nodes(root), "Mute")
        // (and its switch on, so the next tap reads the muted state)
        app.waitFor { layOut(root); muted() && nodes(root).any { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On } }
        click(nodes(root), "Mute")
        app.waitFor { !muted() }
        click(nodes(root), "Leave")
        app.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && "Leave chat?" in texts(nodes(ShadowDialog.getLatestDialog().window!!.decorView)) }
        click(nodes(ShadowDialog.getLatestDialog().window!!.decorView), "Delete")
        app.waitFor { activity.isFinishing }
        opened!!.pause().stop().destroy() // as the system ends a finished screen
        opened = null
        app.waitFor { synchronized(state) { app.owner.id !in state.groupChatMembers[chatId].orEmpty() } }
    }

    /** A long press on another's message offers Report, which reports it to the server; on the owner's own, Delete deletes it there. */
    @Test
    fun aMessageIsReportedAndTheOwnersOwnDeleted() {
        val chatId = chat("Book club", "Spoilers ahead", ownerJoined = true)
        TestBackend.state { groupChatMessages.add(GroupChatMessageRecord(9, chatId, app.owner.id, 1, "My review", null, 9_000)) }
        val activity = open(chatId)
        val root = activity.window.decorView
        fun longPress(text: String, then: String) {
            fun message() = nodes(root).firstOrNull { text in texts(listOf(it)) && SemanticsActions.OnLongClick in it.config }
            app.waitFor { layOut(root); message() != null }
            message()!!.config[SemanticsActions.OnLongClick].action!!.invoke()
            app.waitFor(atRest(root, then))
            click(nodes(root), then)
            app.waitFor { layOut(root); then !in texts(nodes(root)) }
        }
        longPress("Spoilers ahead", "Report")
        app.waitFor { TestBackend.state { groupChatReports.any { it.reporterId == app.owner.id && it.chatId == chatId && it.messageId == 1L && it.reason == 103 } } }
        longPress("My review", "Delete")
        app.waitFor { TestBackend.state { groupChatMessages.none { it.id == 9L } } }
        // The chat's last message, deleted, leaves the screen too.
        app.waitFor { layOut(root); "My review" !in texts(nodes(root)) }
    }

    /** The attach sheet's "Take a picture" opens the app's gallery; the photo picked there is uploaded and sent to the chat. */
    @Test
    fun aPhotoFromTheAttachSheetIsSentToTheChat() {
        val chatId = chat("Recipes", ownerJoined = true)
        val activity = open(chatId)
        val root = activity.window.decorView
        app.waitFor { layOut(root); "Recipes" in texts(nodes(root)) && "Join chat" !in texts(nodes(root)) }
        bottomBar(root).first().config[SemanticsActions.OnClick].action!!.invoke()
        app.waitFor(atRest(root, "Take a picture"))
        click(nodes(root), "Take a picture")
        app.waitFor { shadowOf(activity).peekNextStartedActivity()?.component?.className == GalleryActivity::class.java.name }
        GalleryUpload.upload(shadowOf(activity).nextStartedActivity, "soup.jpg")

        app.waitFor { TestBackend.state { groupChatMessages.any { it.chatId == chatId && it.type == 3 } } }
        val sent = TestBackend.state { groupChatMessages.single { it.chatId == chatId } }
        assertEquals(1024, TestBackend.state { photoFiles[sent.attach!!.toLong()]!!.size })
        fun shown() = activity.viewModel.chatItemsLiveData.value.orEmpty().filterIsInstance<ChatItemEntity>().map { it.id to it.attach?.asImageAttach()?.id }
        app.waitFor { shown() == listOf(sent.id to sent.attach!!.toLong()) }
    }

    /**
     * The bottom bar's record button (a microphone while nothing is typed) held: the app's recorder records; let go,
     * the recording is uploaded to the media host and sent to the chat as a voice message, which the chat shows.
     */
    @Test
    fun aHeldRecordButtonSendsAVoiceMessage() {
        val chatId = chat("Choir", ownerJoined = true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = open(chatId)
        val root = activity.window.decorView
        app.waitFor { layOut(root); "Choir" in texts(nodes(root)) && "Join chat" !in texts(nodes(root)) }
        val button = bottomBar(root).last()
        touch(root, button, MotionEvent.ACTION_DOWN)
        app.waitFor { layOut(root); "Swipe to dismiss" in texts(nodes(root)) }
        // What the platform's recorder would have written (Robolectric's writes nothing).
        val recorder = AudioMessageRecorder::class.java.getDeclaredField("mediaRecorder")
            .apply { isAccessible = true }.get(activity.viewModel.audioMessageRecorder) as MediaRecorder
        File(shadowOf(recorder).outputPath).writeBytes(ByteArray(2048) { it.toByte() })
        touch(root, button, MotionEvent.ACTION_UP)

        app.waitFor { TestBackend.state { groupChatMessages.any { it.chatId == chatId } } }
        val sent = TestBackend.state { groupChatMessages.single { it.chatId == chatId } }
        assertEquals(13, sent.type)
        assertEquals(2048, TestBackend.state { chatMedia[sent.attach!!.toLong()]!!.size })
        fun shown() = activity.viewModel.chatItemsLiveData.value.orEmpty().filterIsInstance<ChatItemEntity>().map { it.id to it.attach?.asAudioAttach()?.id }
        app.waitFor { layOut(root); shown() == listOf(sent.id to sent.attach!!.toLong()) && "Voice message" in texts(nodes(root)) }
    }

    private var down = 0L

    /** A finger on [node], as the platform hands it to the screen's Compose view. */
    private fun touch(root: View, node: SemanticsNode, action: Int) {
        fun compose(view: View): View? = (view as? ViewRootForTest)?.view ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { compose(it) }
        val now = SystemClock.uptimeMillis().also { if (action == MotionEvent.ACTION_DOWN) down = it }
        val at = node.boundsInRoot.center
        compose(root)!!.dispatchTouchEvent(MotionEvent.obtain(down, now, action, at.x, at.y, 0))
    }
}
