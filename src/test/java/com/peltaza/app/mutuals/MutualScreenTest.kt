package com.peltaza.app.mutuals

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.finder.guaranteedlikes.GuaranteedLikesFragment
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.mutuals.data.MutualUser
import com.peltaza.app.mutuals.presentation.fullscreen.FullScreenMutualDialogFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import java.io.ByteArrayOutputStream
import okhttp3.FormBody
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The match screen over the tabs, opened as MainActivity's MutualDispatcher opens it for a
 * new match; the owner writes to the match: an empty input sends nothing, a typed message reaches
 * the match, the send button goes and the screen closes under the in-app notice of the message sent.
 * A like that makes a match comes to both sides over the app's socket as the in-app match card: to the liker
 * (Bob, liking back from the guaranteed like), whose card's link opens the thread, and to the one liked back (Mia's like back).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class MutualScreenTest {
    private val started = StartedApp { name = "Bob"; gender = 1; lookingForGender = listOf(2) }

    @After
    fun tearDown() = started.close()

    @Test
    fun theMatchIsWrittenToFromTheMatchScreen() {
        val zoe = TestBackend.newUser { name = "Zoe"; gender = 2; photos.add(TestBackend.photo(2)) }
        val screen = openMatchScreen(started, zoe)
        val main = screen.requireActivity()
        val input = screen.requireView().findViewById<EditText>(R.id.input)
        val send = screen.requireView().findViewById<View>(R.id.btn_send_text)
        fun sent() = TestBackend.state { messages.filter { it.senderId == started.app.owner.id && it.receiverId == zoe.id }.map { it.text } }
        assertTrue((send as ImageView).drawable != null && screen.requireView().findViewById<ImageView>(R.id.ic_close).drawable != null)
        // The input's hint is typed in letter by letter, up to its last letter.
        started.app.waitFor { input.hint?.toString() == main.getString(R.string.or_write_something) }

        started.app.tap(send)
        input.setText("Hi Zoe!")
        started.app.tap(send)
        started.app.waitFor { sent().isNotEmpty() }
        assertEquals(listOf("Hi Zoe!"), sent())
        started.app.waitFor { send.visibility == View.GONE }
        // Sent, the match screen closes under the in-app notice of the message sent.
        started.app.waitFor { !screen.isAdded }
        started.app.waitFor { ArrayList<View>().also { main.window.decorView.findViewsWithText(it, main.getString(R.string.message_sent), View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
    }

    @Test
    fun aLikeThatMakesAMatchShowsTheMatchCardToBoth() {
        val owner = started.app.owner
        val (zoe, mia) = listOf("Zoe", "Mia").map { n -> TestBackend.newUser { name = n; gender = 2; photos.add(TestBackend.photo(2)) } }
        // Zoe liked Bob, and Bob liked Mia; with premium, Bob sees Zoe's guaranteed like unblurred.
        TestBackend.state { likes.add(Like(zoe.id, owner.id, now() - 20)); likes.add(Like(owner.id, mia.id, now() - 10)); owner.vipTo = now() + 86_400 }
        val main = started.startMain("guaranteedLike")
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        fun card(name: String) = ArrayList<View>().also { content.findViewsWithText(it, main.getString(R.string.inapp_have_match, name), View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()
        val screen = main.supportFragmentManager.fragments.filterIsInstance<GuaranteedLikesFragment>().single()
        started.app.waitFor { screen.view?.findViewById<View>(R.id.guaranteed_likes_right_action)?.isShown == true }
        started.app.tap(screen.requireView().findViewById(R.id.guaranteed_likes_right_action))
        started.app.waitFor { card("Zoe") != null }
        // Its link opens the thread with Zoe.
        started.app.tap(generateSequence(card("Zoe")) { it.parent as? View }.first { it.hasOnClickListeners() })
        val thread = generateSequence { shadowOf(main.application).nextStartedActivity }.last()
        assertEquals(ThreadActivity::class.java.name to zoe.id, thread.component?.className to thread.getLongExtra("user", 0))

        // Mia likes Bob back from her phone: the match reaches him too.
        TestBackend.client { TestBackend.signIn(mia) }.newCall(Request.Builder().url(TestBackend.APP_HOST + "sympathy/like")
            .post(FormBody.Builder().add("user_id", "${owner.id}").build()).build()).execute().close()
        started.app.waitFor { card("Mia") != null }
    }

    /** The match's jingle plays to its end, and its player is then let go. */
    @Test
    fun theMatchJinglesPlayerIsReleasedOnceItHasPlayed() {
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(800, 0) }
        val zoe = TestBackend.newUser { name = "Zoe"; gender = 2; photos.add(TestBackend.photo(2)) }
        openMatchScreen(started, zoe, sound = "mutual")
        val done = setOf(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, ShadowMediaPlayer.State.END)
        started.app.waitFor { players.singleOrNull()?.state in done }
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
    }
}

/** A match with [user] (likes both ways), shown as MainActivity's MutualDispatcher shows a new one, with its [sound] if any. */
fun openMatchScreen(started: StartedApp, user: UserRecord, sound: String? = null): FullScreenMutualDialogFragment {
    val owner = started.app.owner
    TestBackend.state { likes.add(Like(user.id, owner.id, now() - 10)); likes.add(Like(owner.id, user.id, now())) }
    val main = started.startMain()
    // The user's photo as the server keeps and serves it (the screen closes when its image fails to load).
    val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val avatar = Image(TestBackend.state { addPhoto(user, png.toByteArray()); user.photos.last()["urlB"] as String })
    MutualDispatcher(main, null, FunnelResponse.MutualScreen.FULLSCREEN, null)
        .showMutualFullscreen(MutualDTO(matchExpireText = "", mutualUser = MutualUser(user.id, user.name!!, avatar, gender = "female"), sound = sound))
    fun screen() = main.supportFragmentManager.findFragmentByTag("FullScreenMutualDialogFragment") as? FullScreenMutualDialogFragment
    // The photo pager shows once its image loaded.
    started.app.waitFor { screen()?.view?.findViewById<View>(R.id.mutual_view_pager)?.visibility == View.VISIBLE }
    return screen()!!
}
