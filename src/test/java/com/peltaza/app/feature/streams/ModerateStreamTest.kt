package com.peltaza.app.feature.streams

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.feature.streams.remote.LiveStreamApi
import com.peltaza.app.feature.streams.remote.StreamCommentsApi
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.StreamRecord
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.ShadowAgoraEngine
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The host moderates the stream from its comments (which reach the host over the app's
 * socket): mutes one viewer, kicks another out with a report reason; a kicked viewer who comes back
 * is sent away; reports a comment, which the server deletes. The Application starts after the stand-in (lazily), so the app's socket goes to it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class], instrumentedPackages = ["io.agora.rtc"])
@LazyApplication(LazyLoad.ON)
class ModerateStreamTest {
    private val app = StreamTestApp { name = "Owner"; gender = 1; acceptedStreamRules = true }

    @After
    fun tearDown() = app.close()

    /** A signed-in client of the stand-in for another user (a second phone). */
    private inline fun <reified T> api(user: UserRecord): T =
        TestBackend.retrofit(TestBackend.APP_HOST, { TestBackend.signIn(user) }).create(T::class.java)

    /** The owner live, with [viewer] watching and its [comment] sent; then the comment's option at [position]. */
    private fun onCommentOption(viewer: UserRecord, comment: String, position: Int): Long {
        app.loadOwner()
        val host = app.goLive()
        val streamId = app.activity.viewModel.streamInfoLiveData.value!!.id
        runBlocking {
            api<LiveStreamApi>(viewer).join(streamId)
            api<StreamCommentsApi>(viewer).sendComment(streamId, 1, comment)
        }
        val comments = host.findViewById<RecyclerView>(R.id.streamCommentsList)
        fun row() = (comments.adapter as DelegateAdapter<*>).currentList
            .indexOfFirst { (it as? Comment.Text)?.text == comment }.takeIf { it >= 0 }?.let { comments.rowAt(it) }
        app.waitFor { row() != null }
        app.tap(row()!!)
        val sheet = { app.activity.supportFragmentManager.findFragmentByTag("options")?.view?.let(::list) }
        app.waitFor { sheet()?.rowAt(position) != null }
        // Each option is named, with no format placeholder left in its name (they read e.g. "Action mute: %1$s %2$s").
        val names = (0 until sheet()!!.adapter!!.itemCount).map { sheet()!!.rowAt(it)!!.findViewById<TextView>(R.id.streamOptionText).text.toString() }
        assertEquals(emptyList<String>(), names.filter { '%' in it })
        app.tap(sheet()!!.rowAt(position)!!)
        return streamId
    }

    // The streamer's options for a comment: profile, mute, report and delete, kick out.
    @Test
    fun hostMutesAViewer() {
        val bob = app.newStreamer("Bob")
        val streamId = onCommentOption(bob, "spam spam", 1)
        app.waitFor { app.state { bob.id in streams.getValue(streamId).muted } }
        assertNotNull(runBlocking { api<StreamCommentsApi>(bob).sendComment(streamId, 2, "more spam") }.error)
        assertEquals(listOf("spam spam"), app.state { streams.getValue(streamId).comments.map { it.third } })
    }

    @Test
    fun hostKicksAViewerOutWithAReason() {
        val bob = app.newStreamer("Bob")
        val cid = app.newStreamer("Cid")
        val streamId = onCommentOption(cid, "hello", 3)
        runBlocking { api<LiveStreamApi>(bob).join(streamId) }
        // With Cid and Bob watching the host's count shows 2; once Cid is kicked out, 1.
        val watching = { app.fragment<StreamHostFragment>()!!.requireView().findViewById<TextView>(R.id.streamViewers).text.toString() }
        app.waitFor { watching() == "2" }
        val reasons = { app.activity.supportFragmentManager.findFragmentByTag("Report")?.view?.let(::list) }
        app.waitFor { reasons()?.rowAt(0) != null }
        app.tap(reasons()!!.rowAt(0)!!)
        app.waitFor { app.state { cid.id in streams.getValue(streamId).kicked } }
        app.waitFor { watching() == "1" }
        assertEquals(listOf(bob.id), app.state { streams.getValue(streamId).viewers.toList() })
        assertEquals(499, runBlocking { api<LiveStreamApi>(cid).join(streamId) }.error!!.code)
    }

    @Test
    fun hostReportsAndDeletesAComment() {
        val bob = app.newStreamer("Bob")
        val streamId = onCommentOption(bob, "rude words", 2)
        val reasons = { app.activity.supportFragmentManager.findFragmentByTag("Report")?.view?.let(::list) }
        app.waitFor { reasons()?.rowAt(0) != null }
        app.tap(reasons()!!.rowAt(0)!!)
        // The server keeps the report and deletes the comment, which leaves the host's comments (the server's action 7).
        val comments = app.fragment<StreamHostFragment>()!!.requireView().findViewById<RecyclerView>(R.id.streamCommentsList)
        app.waitFor { (comments.adapter as DelegateAdapter<*>).currentList.none { (it as? Comment.Text)?.text == "rude words" } &&
            app.state { streams.getValue(streamId).reports.isNotEmpty() } }
        assertEquals(listOf(app.owner.id to "rude words"), app.state { streams.getValue(streamId).reports.map { it.from to it.body } })
        assertEquals(emptyList<String>(), app.state { streams.getValue(streamId).comments.map { it.third } })
    }

    @Test
    fun aKickedViewerIsSentAwayWhenJoiningAgain() {
        val zoe = app.newStreamer("Zoe")
        app.state { streams[9] = StreamRecord(9, zoe.id, "zoe", now()).apply { kicked[app.owner.id] = 3 } }
        app.open(9)
        // The screen closes and the tabs tell the viewer why (the app's close callback, an in-app message).
        val content = app.main.findViewById<ViewGroup>(android.R.id.content)
        val message = app.main.getString(R.string.stream_status_banned)
        app.waitFor { app.activity.isFinishing && ArrayList<View>().also { content.findViewsWithText(it, message, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        assertEquals(emptySet<Long>(), app.state { streams.getValue(9).viewers })
    }

    /** The row at [position] of a list, laid out as on a tall screen (as a user scrolls to it). */
    private fun RecyclerView.rowAt(position: Int): View? {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)?.itemView
    }

    private fun list(view: View): RecyclerView? = view as? RecyclerView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
}
