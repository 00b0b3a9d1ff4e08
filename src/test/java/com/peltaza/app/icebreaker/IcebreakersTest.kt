/*
 * Seeds the backend with a new user to match and two icebreaker questions under
 * "mutual_fullscreen", opens the match screen with that user and checks the list shows both
 * questions. It then taps one and checks the backend got exactly one message from the owner to
 * that user, with type 7 and the tapped question's id in its attachment.
 */
package com.peltaza.app.icebreaker

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.mutuals.openMatchScreen
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The match screen offers the server's icebreaker questions; a tapped one goes to the match as the first message. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class IcebreakersTest {
    private val started = StartedApp { name = "Bob"; gender = 1; lookingForGender = listOf(2) }

    /**
     * Closes the started app after each test.
     */
    @After
    fun tearDown() = started.close()

    @Test
    fun aQuestionIsSentFromTheMatchScreen() {
        val zoe = TestBackend.newUser { name = "Zoe"; gender = 2; photos.add(TestBackend.photo(2)) }
        // Each question is a pair of id and text, so the tapped "Best trip ever?" must reach the
        // server as id 2.
        TestBackend.state { icebreakerQuestions["mutual_fullscreen"] = mutableListOf(1L to "Coffee or tea?", 2L to "Best trip ever?") }
        val screen = openMatchScreen(started, zoe)
        val list = screen.requireView().findViewById<RecyclerView>(R.id.ice_breakers_recycler)
        // The rows appear only once the screen has loaded the questions.
        started.app.waitFor { list.childCount == 2 }
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Compared as sets, so the rows' order does not matter.
        assertEquals(setOf("Coffee or tea?", "Best trip ever?"), rows.map { it.findViewById<TextView>(R.id.ice_text).text.toString() }.toSet())

        // single fails unless exactly one row has this text.
        started.app.tap(rows.single { it.findViewById<TextView>(R.id.ice_text).text == "Best trip ever?" })
        // The message is sent asynchronously, so the test waits for it before messages.single()
        // also checks that only one was sent.
        started.app.waitFor { TestBackend.state { messages.isNotEmpty() } }
        TestBackend.state {
            val sent = messages.single()
            // type is widened to Long so all three values fit in one list.
            assertEquals(listOf(started.app.owner.id, zoe.id, 7L), listOf(sent.senderId, sent.receiverId, sent.type.toLong()))
            assertEquals(2L, sent.attach!!.get("id").asLong)
        }
    }
}
