package com.peltaza.app.groupchat

import android.content.ClipboardManager
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import com.peltaza.app.gallery.GalleryActivity
import com.peltaza.app.gallery.data.GalleryResizeUploadPhotoValue
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.repository.GalleryPhotoRepository
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.groupchat.entity.asImageAttach
import com.peltaza.app.testing.TestBackend
import java.io.File
import org.koin.core.context.GlobalContext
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
import com.peltaza.app.testing.ComposeMain
import com.peltaza.app.testing.ComposeNodes.atRest
import com.peltaza.app.testing.ComposeNodes.click
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.SignedInApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job #49 through the group chat screen: GroupChatActivity opens a chat the user has not joined, shows
 * its title and join banner and loads its messages; "Join chat" makes the user a member on the server. A long
 * press on a message opens its menu in a bottom sheet, whose Copy copies the message and closes the sheet.
 * The app's own Application and Koin (groupChatModule, the app's GroupChatBridge) run it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class GroupChatScreenTest {
    private val app = SignedInApp { name = "Ann"; gender = 2 }
    private val state get() = BackendStandIn.state

    @After
    fun tearDown() = app.close()

    /** A community chat [title] its host opened, with the host (and the owner if [ownerJoined]) in it and the host's [messages]. */
    private fun chat(title: String, vararg messages: String, ownerJoined: Boolean = false): Long = synchronized(state) {
        val host = state.newUser().apply { name = "Host" }
        val community = CommunityRecord(7, "Hikers", null, null).also { state.communities[it.id] = it }
        val chat = CommunityChatRecord(3, title, host.id, 2, 1_000).also { community.chats.add(it) }
        state.groupChatMembers[chat.id] = if (ownerJoined) linkedSetOf(host.id, app.owner.id) else linkedSetOf(host.id)
        messages.forEachIndexed { i, text -> state.groupChatMessages.add(GroupChatMessageRecord(i + 1L, chat.id, host.id, 1, text, null, 2_000L + i * 1_000)) }
        chat.id
    }

    /** The chat's screen as the app opens it. */
    private fun open(chatId: Long): GroupChatActivity {
        // Frames as the main clock goes on: windows earlier tests left in this process (a stream list's carousel
        // timer scrolling its RecyclerView, their Compose screens' endless animations) ask for frames, and with each
        // vsync at once waitFor's looper steps never ended.
        ComposeMain.framesByClock()
        return Robolectric.buildActivity(GroupChatActivity::class.java, Intent().putExtra("chat_id", chatId))
            .apply { get().setTheme(com.peltaza.app.R.style.AppTheme) }.setup().get()
    }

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
    }

    /** The attach sheet's "Take a picture" opens the app's gallery; the photo picked there is uploaded and sent to the chat. */
    @Test
    fun aPhotoFromTheAttachSheetIsSentToTheChat() {
        val chatId = chat("Recipes", ownerJoined = true)
        val activity = open(chatId)
        val root = activity.window.decorView
        app.waitFor { layOut(root); "Recipes" in texts(nodes(root)) && "Join chat" !in texts(nodes(root)) }
        // The attach button: the bottom bar's first icon button.
        val icons = nodes(root).filter { SemanticsActions.OnClick in it.config && SemanticsProperties.ContentDescription in it.config }
        icons.filter { it.boundsInRoot.top > root.height / 2 }.minBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!.invoke()
        app.waitFor(atRest(root, "Take a picture"))
        click(nodes(root), "Take a picture")
        app.waitFor { shadowOf(activity).peekNextStartedActivity()?.component?.className == GalleryActivity::class.java.name }
        // What the gallery does with the photo the user picks: its upload parameters from the intent, then the upload.
        val extras = shadowOf(activity).nextStartedActivity.extras!!
        val repository = GlobalContext.get().get<GalleryPhotoRepository>(GalleryQualifier.STORAGE.qualifier)
        repository.initUploadParams(extras.get("resize_value") as GalleryResizeUploadPhotoValue, extras.getLong("user_id"),
            extras.getString("photo_app_name")!!, extras.getString("upload_pk")!!, extras.getString("upload_photo_type")!!)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "soup.jpg").apply { writeBytes(ByteArray(1024) { it.toByte() }) }
        repository.startUploadPhotos(listOf(PhotoItem(-7L, Uri.fromFile(file), fromAlbum = "Camera")))

        app.waitFor { TestBackend.state { groupChatMessages.any { it.chatId == chatId && it.type == 3 } } }
        val sent = TestBackend.state { groupChatMessages.single { it.chatId == chatId } }
        assertEquals(1024, TestBackend.state { photoFiles[sent.attach!!.toLong()]!!.size })
        fun shown() = activity.viewModel.chatItemsLiveData.value.orEmpty().filterIsInstance<ChatItemEntity>().map { it.id to it.attach?.asImageAttach()?.id }
        app.waitFor { shown() == listOf(sent.id to sent.attach!!.toLong()) }
    }
}
