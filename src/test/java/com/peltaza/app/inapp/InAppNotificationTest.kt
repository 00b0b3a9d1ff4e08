package com.peltaza.app.inapp

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadApiService
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * A new message arriving over the app's socket shows as an in-app notification over the
 * tabs (the app's SocketConnectionHandlerImpl hands it to InAppNotificationCenter, which shows it in
 * the screen BaseActivity gave it). Ann writes from her phone: her blank message is refused and
 * shows nothing; the next one shows with her name and text. Mia's major crush (no match) comes as a chat request card.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class InAppNotificationTest {
    private val started = StartedApp { name = "Bob"; gender = 1; lookingForGender = listOf(2) }

    @After
    fun tearDown() = started.close()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }

    @Test
    fun aNewMessageShowsOverTheTabs() {
        val ann = TestBackend.newUser { name = "Ann"; gender = 2; photos.add(TestBackend.photo(2)) }
        val content = started.startMain().findViewById<ViewGroup>(android.R.id.content)
        val before = content.childCount

        val hers = TestBackend.retrofit(TestBackend.APP_HOST, { TestBackend.signIn(ann) }).create(ThreadApiService::class.java)
        runBlocking {
            hers.sendThread(started.app.owner.id, " ", "c1", 1, "ctx")
            assertTrue(TestBackend.state { messages.isEmpty() })
            hers.sendThread(started.app.owner.id, "Are you there?", "c2", 1, "ctx")
        }
        started.app.waitFor { content.childCount > before }
        val card = texts(content.getChildAt(content.childCount - 1))
        assertTrue(card.toString(), card.any { "Ann" in it } && "Are you there?" in card)
        assertEquals(before + 1, content.childCount)
        // Tapped, it opens Ann's thread.
        started.app.tap(content.getChildAt(content.childCount - 1))
        var thread: Intent? = null
        started.app.waitFor { thread = thread ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; thread != null }
        assertEquals(ThreadActivity::class.java.name to ann.id, thread!!.component?.className to thread!!.getLongExtra("user", 0))

        // Mia, no match, sends him a major crush from her phone: once Ann's card has gone, its chat request shows.
        val mia = TestBackend.newUser { name = "Mia"; gender = 2; photos.add(TestBackend.photo(3)) }
        runBlocking { TestBackend.retrofit(TestBackend.APP_HOST, { TestBackend.signIn(mia) }).create(ThreadApiService::class.java).sendMajorCrush(started.app.owner.id, "You made my day", null) }
        started.app.waitFor { texts(content.getChildAt(content.childCount - 1)).contains("Mia sent you a chat request") }
    }
}
