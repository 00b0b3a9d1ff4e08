package com.peltaza.app.community

import androidx.compose.ui.semantics.SemanticsActions.SetText
import androidx.compose.ui.semantics.SemanticsProperties.Disabled
import androidx.compose.ui.text.AnnotatedString
import com.peltaza.app.community.ui.CommunityFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.CommunityChatRecord
import com.peltaza.app.stubs.backend.CommunityRecord
import com.peltaza.app.testing.ComposeNodes.click
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The community screen as the app started with its link opens it (the splash hands the
 * link to MainActivity, whose navigation stacks CommunityFragment; the app's Koin): the user sees the community, cannot start a chat room before
 * joining, joins (the screen then offers Start Chat), and creates a chat room, which the community's list
 * then shows above its older chat.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class CommunityTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun joinACommunityAndCreateAChatRoom() {
        TestBackend.state {
            communities[7] = CommunityRecord(7, "Hikers", "Trails near you", null).apply { chats.add(CommunityChatRecord(100, "Old chat", 0, 2, 1)) }
        }
        // The screen's placeholders shimmer without end: StartedApp takes frames by the clock.
        val main = started.startMain("community?community_id=7")
        val root = main.window.decorView
        val screen = { layOut(root); texts(nodes(root)) }
        app.waitFor { screen().containsAll(listOf("Hikers", "Join")) }
        assertFalse("Start Chat" in screen())

        click(nodes(root), "Join")
        app.waitFor { TestBackend.state { app.owner.id in communities[7]!!.members } }
        app.waitFor { "Start Chat" in screen() }
        click(nodes(root), "Start Chat")
        app.waitFor { "What’s the theme of your chat room?" in screen() }
        // The screen's own field: MainActivity's other tabs hold text fields of their own.
        val chat = main.supportFragmentManager.fragments.single { it is CommunityFragment }.requireView()
        nodes(chat).single { SetText in it.config }.config[SetText].action!!.invoke(AnnotatedString("Weekend plans"))
        app.waitFor { layOut(root); nodes(chat).any { "Create chat room" in texts(listOf(it)) && Disabled !in it.config } }
        click(nodes(chat), "Create chat room")
        // Back on the community: the new chat above the older one, each once (a row reads "title infoLabel").
        app.waitFor { layOut(root); texts(nodes(chat)).filter { it.startsWith("Weekend plans") || it.startsWith("Old chat") } == listOf("Weekend plans ", "Old chat ") }
    }
}
