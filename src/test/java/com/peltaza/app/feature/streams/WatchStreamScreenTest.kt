package com.peltaza.app.feature.streams

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.adapters.TrendingStreamsViewHolder
import com.peltaza.app.feature.streams.adapters.list.AdapterItem
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.feature.streams.fragments.viewer.ViewerStatisticFragment
import com.peltaza.app.feature.streams.remote.LiveStreamApi
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.GiftCategoryRecord
import com.peltaza.app.stubs.backend.GiftRecord
import com.peltaza.app.stubs.backend.SentGiftRecord
import com.peltaza.app.stubs.backend.StreamRecord
import com.peltaza.app.testing.Layouts.apart
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.Layouts.rect
import com.peltaza.app.testing.ShadowAgoraEngine
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * As the app runs it (its Application and Koin): LiveStreamActivity opened for a live stream
 * (as the videos tab opens it) shows the viewer screen with its viewers and three empty top-gifter places, which its viewers sheet names
 * with its viewers; a typed comment reaches the
 * server and appears in the comments, a blank one is not sent; the server's follow-me prompt follows the
 * streamer, and the screen's follow button goes; the server's comment block turns the input off and tells why in a sheet.
 * A gift makes Bob the top gifter: the first place shows his photo with its medal, and the viewers sheet lists him (an empty place's tap there offers to choose
 * a gift, which opens the gifts sheet); the stream
 * ended by its streamer, the viewer's summary offers the server's gifts for after the stream and the streams still live. A viewer's reaction is counted on
 * the server, and their report of the stream kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class], instrumentedPackages = ["io.agora.rtc"])
@LazyApplication(LazyLoad.ON)
class WatchStreamScreenTest {
    private val app = StreamTestApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun viewerSeesTheStreamAndComments() {
        val ava = app.newStreamer("Ava")
        val bob = app.newStreamer("Bob")
        val live = app.state { StreamRecord(1, ava.id, "ava-channel", now()).apply { viewers += bob.id; totalViewers += bob.id }.also { streams[1] = it } }
        app.state { giftCategories.add(GiftCategoryRecord(10, "Love", listOf(GiftRecord(1, "Rose", 10), GiftRecord(2, "Heart", 30)))); live.giftsAfterStream = "Thank Ava for the stream" }
        val screen = app.watch(1)
        app.waitFor { screen.findViewById<TextView>(R.id.streamViewers).text.startsWith("2 ") }
        // No gifts yet: the top gifters show their three places empty.
        app.waitFor { screen.findViewById<RecyclerView>(R.id.streamTopGifters).adapter?.itemCount == 3 }
        // The viewer count opens the viewers sheet: its top gifters' three empty places (gold, silver, bronze) and Bob's row are named, on one screen.
        app.tap(screen.findViewById(R.id.streamViewers))
        val viewers = { app.activity.supportFragmentManager.findFragmentByTag("Viewers") as? DialogFragment }
        val places = listOf(R.string.top_gifters_medal_gold, R.string.top_gifters_medal_silver, R.string.top_gifters_medal_bronze).map { app.activity.getString(it) }
        app.waitFor { viewers()?.view?.let { names((it as ViewGroup).getChildAt(0) as RecyclerView).containsAll(places + "Bob") } == true }
        // Ava's row (the sheet's first) shows her Follow apart from her avatar, which keeps its own place at the row's start.
        val avaRow = { ((viewers()!!.requireView() as ViewGroup).getChildAt(0) as RecyclerView).also { names(it) }.findViewHolderForAdapterPosition(0)?.itemView }
        app.waitFor { avaRow()?.findViewById<TextView>(R.id.btnFollow)?.text?.toString() == app.activity.getString(R.string.stream_follow) }
        assertTrue(avaRow()!!.run { findViewById<View>(R.id.ivAvatar).right in 1..findViewById<View>(R.id.btnFollow).left })
        // Her avatar, name, live badge and follower count each have their own place in the row.
        assertTrue(apart(avaRow()!!, R.id.ivAvatar, R.id.tvName, R.id.badge_live, R.id.tvFollowersCount))
        // Bob's row shows his level badge and his name each in its own place.
        val list = (viewers()!!.requireView() as ViewGroup).getChildAt(0) as RecyclerView
        names(list)
        assertTrue(apart((0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.itemUserLevelBadge) != null },
            R.id.itemUserLevelBadge, R.id.itemUserName))
        // The gold place's row: its medal beside its name.
        assertTrue(apart((0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.itemUserName)?.text == places[0] },
            R.id.itemUserName, R.id.itemUserBadge))
        viewers()!!.dismiss()
        app.waitFor { viewers() == null }
        fun comments() = app.state { live.comments.map { it.third } }

        val input = screen.findViewById<EditText>(R.id.streamChatInput)
        input.setText("   ")
        app.tap(screen.findViewById(R.id.streamActionSend))
        input.setText("Hi Ava")
        app.tap(screen.findViewById(R.id.streamActionSend))
        app.waitFor { comments().isNotEmpty() && texts(screen.findViewById(R.id.streamCommentsList)).any { "Hi Ava" in it } }
        assertEquals(listOf("Hi Ava"), comments())
        // The server's system message (stream action 41), sent twice within a second, shows twice.
        repeat(2) { BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "streams", "action" to 41, "streamId" to 1, "extra" to mapOf("message" to "Ava is back"))) }
        app.waitFor { texts(laidOut(screen).findViewById(R.id.streamCommentsList)).count { "Ava is back" in it } == 2 }

        // The server's follow-me prompt (stream action 25) shows the streamer; its Follow follows them, and the screen's follow button goes.
        val follow = screen.findViewById<View>(R.id.ivFollow)
        app.waitFor { follow.visibility == View.VISIBLE }
        assertTrue((follow as ImageView).drawable != null && screen.findViewById<ImageView>(R.id.ivShareStreamLink).drawable != null)
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "streams", "action" to 25, "streamId" to 1,
            "user" to mapOf("id" to ava.id, "name" to ava.name, "avatar" to ava.photos.first())))
        val prompt = { app.fragment<StreamViewerFragment>()!!.childFragmentManager.findFragmentByTag("LSFollowMePromptFragment")?.view }
        app.waitFor { prompt()?.findViewById<TextView>(R.id.tvName)?.text == "Ava" }
        assertTrue(prompt()!!.findViewById<TextView>(R.id.btnFollow).text.isNotEmpty())
        // On a 1080x1920 screen, her name and Follow each have their own place.
        assertTrue(apart(laidOut(prompt()!!), R.id.tvName, R.id.btnFollow))
        app.tap(prompt()!!.findViewById(R.id.btnFollow))
        app.waitFor { app.state { streamFollows[app.owner.id]?.contains(ava.id) == true } && follow.visibility == View.GONE && prompt() == null }

        // The server blocks the viewer's comments (stream action 30): the input goes off and a sheet tells why (its view tracked),
        // which Got it closes.
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "streams", "action" to 30, "streamId" to 1,
            "extra" to mapOf("title" to "Comments paused", "description" to "Keep it kind")))
        val block = { app.fragment<StreamViewerFragment>()!!.childFragmentManager.findFragmentByTag("ViewerCommentModerationDialogFragment")?.view }
        app.waitFor { !input.isEnabled && block()?.findViewById<TextView>(R.id.tvTitle)?.text == "Comments paused" &&
            app.state { events.any { it.action == "pageview_toxic_comment_block" } } }
        assertEquals("Keep it kind", block()!!.findViewById<TextView>(R.id.tvSubtitle).text.toString())
        // On a 1080x1920 screen, the title, the reason and Got it each have their own place.
        assertTrue(apart(laidOut(block()!!), R.id.tvTitle, R.id.tvSubtitle, R.id.btnGotIt))
        assertTrue(block()!!.findViewById<TextView>(R.id.btnGotIt).text.isNotEmpty())
        app.tap(block()!!.findViewById(R.id.btnGotIt))
        app.waitFor { block() == null }

        // Bob sends Ava a rose and the server names him the top gifter (stream action 19): the first of the three places shows his photo,
        // its gold medal on it, and the three places fit in the device's screen (Glide loads a photo of no set size at the screen's size).
        app.state { sentGifts.add(SentGiftRecord(bob.id, ava.id, giftCategories.single().gifts.first(), 1, "", now(), 1)) }
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "streams", "action" to 19, "streamId" to 1,
            "topGiftSenders" to listOf(mapOf("id" to bob.id, "name" to bob.name, "avatar" to bob.photos.first()))))
        val podium = screen.findViewById<RecyclerView>(R.id.streamTopGifters)
        val first = { laidOut(screen); podium.findViewHolderForAdapterPosition(0)?.itemView }
        app.waitFor { first()?.findViewById<ImageView>(R.id.top_gifter_photo)?.drawable != null }
        val (photo, medal) = listOf(R.id.top_gifter_photo, R.id.top_gifter_badge).map { rect(screen, first()!!.findViewById(it)) }
        assertTrue(first()!!.findViewById<ImageView>(R.id.top_gifter_badge).drawable != null && Rect.intersects(photo, medal) && medal.width() < photo.width())
        val (top, bottom) = listOf(0, 2).map { rect(screen, podium.findViewHolderForAdapterPosition(it)!!.itemView) }
        assertTrue(bottom.bottom - top.top <= app.activity.resources.displayMetrics.heightPixels)
        // The viewers sheet lists him first among its top gifters: his avatar, name and gold medal each in a place of its own.
        app.tap(screen.findViewById(R.id.streamViewers))
        // The viewers sheet's rows, as its list lays them out (none while the sheet is not shown).
        fun rows() = ((viewers()?.view as ViewGroup?)?.getChildAt(0) as RecyclerView?)?.let { names(it); (0 until it.childCount).map(it::getChildAt) }.orEmpty()
        val gifter = { rows().firstOrNull { it.findViewById<View>(R.id.itemUserLevel) != null } }
        app.waitFor { gifter()?.findViewById<TextView>(R.id.itemUserName)?.text == "Bob" && gifter()!!.findViewById<ImageView>(R.id.itemUserAvatar).drawable != null }
        assertTrue(gifter()!!.findViewById<ImageView>(R.id.itemUserBadge).drawable != null && apart(gifter()!!, R.id.itemUserAvatar, R.id.itemUserName, R.id.itemUserBadge))
        // His avatars there, as a top gifter and as a viewer, are squares of a row's size: from a twentieth to a tenth of the screen's height.
        val viewer = rows().first { it.findViewById<View>(R.id.itemUserLevelBadge) != null }
        val screenHeight = app.activity.resources.displayMetrics.heightPixels
        assertTrue(listOf(gifter()!!, viewer).all { row -> row.findViewById<View>(R.id.itemUserAvatar).let { it.width == it.height && it.height in screenHeight / 20..screenHeight / 10 } })
        // The empty silver place's tap offers to choose a gift; its button closes the viewers sheet and opens the gifts sheet.
        app.tap(rows().first { it.findViewById<TextView>(R.id.itemUserName)?.text == places[1] })
        val chooseGift = { app.fragment<StreamViewerFragment>()!!.childFragmentManager.findFragmentByTag("TopGifterSendDialog")?.view }
        app.waitFor { chooseGift()?.findViewById<TextView>(R.id.tvTitle)?.text == app.activity.getString(R.string.top_gifters_choose_gift_title) }
        app.tap(chooseGift()!!.findViewById(R.id.action))
        val giftsSheet = { app.fragment<StreamViewerFragment>()!!.childFragmentManager.findFragmentByTag("BundlesHolder") as? DialogFragment }
        app.waitFor { viewers() == null && chooseGift() == null && giftsSheet()?.isResumed == true }
        giftsSheet()!!.dismiss()
        app.waitFor { giftsSheet() == null }

        // Cleo goes live too.
        app.state { streams[2] = StreamRecord(2, app.newStreamer("Cleo").id, "cleo-channel", now()) }
        // Ava ends the stream; the viewer, told (stream action 8), gets its summary, which offers the server's gifts for after the stream:
        // the offer's title above its gifts, each with its cost, side by side.
        runBlocking { TestBackend.retrofit(TestBackend.APP_HOST, { TestBackend.signIn(ava) }).create(LiveStreamApi::class.java).finish(1) }
        val offer = { app.fragment<ViewerStatisticFragment>()?.view?.let { laidOut(it).findViewById<RecyclerView>(R.id.streamStatsViewers).findViewHolderForAdapterPosition(0)?.itemView } }
        app.waitFor { offer()?.findViewById<TextView>(R.id.giftAfterStreamTitle)?.text?.toString() == "Thank Ava for the stream" &&
            offer()!!.findViewById<RecyclerView>(R.id.giftsAfterStream).childCount == 2 }
        val gifts = offer()!!.findViewById<RecyclerView>(R.id.giftsAfterStream).let { list -> (0 until 2).map(list::getChildAt) }
        assertEquals(listOf("10", "30"), gifts.map { it.findViewById<TextView>(R.id.giftItemCost).text.toString() })
        assertTrue(apart(offer()!!, R.id.giftAfterStreamTitle, R.id.giftsAfterStream) && gifts.map { rect(offer()!!, it) }.let { (a, b) -> !a.isEmpty && !Rect.intersects(a, b) })
        // Below the offer the server's trending streams: Cleo's, still live.
        val trending = { app.fragment<ViewerStatisticFragment>()!!.requireView().findViewById<RecyclerView>(R.id.streamStatsViewers).findViewHolderForAdapterPosition(1) as? TrendingStreamsViewHolder }
        app.waitFor { trending()?.adapter?.currentList?.map { (it as AdapterItem.Stream).streamInfo.id } == listOf(2L) }
    }

    @Test
    fun viewerReactsAndReportsTheStream() {
        val ava = app.newStreamer("Ava")
        app.state { streams[1] = StreamRecord(1, ava.id, "ava-channel", now()) }
        val screen = app.watch(1)
        // A reaction tapped reaches the server, which counts it on the stream.
        val reactions = screen.findViewById<RecyclerView>(R.id.reactionsList)
        val first = { laidOut(screen); reactions.findViewHolderForAdapterPosition(0)?.itemView }
        app.waitFor { first() != null }
        app.tap(first()!!)
        app.waitFor { app.state { streams.getValue(1).reactions } == 1 }
        // The report button, a reason picked: the screen closes, and the server keeps the viewer's report of the stream.
        app.tap(screen.findViewById(R.id.streamActionReport))
        val reasons = { (app.activity.supportFragmentManager.findFragmentByTag("Report")?.view as ViewGroup?)?.let(::list) }
        app.waitFor { reasons()?.let { names(it); it.findViewHolderForAdapterPosition(0) } != null }
        app.tap(reasons()!!.findViewHolderForAdapterPosition(0)!!.itemView)
        app.waitFor { app.activity.isFinishing && app.state { streams.getValue(1).reports.map { it.from to it.commentId } } == listOf(app.owner.id to null) }
    }

    private fun list(view: View): RecyclerView? = view as? RecyclerView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }

    /** The names in the list's rows that one screen's height shows. */
    private fun names(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.itemUserName)?.text?.toString() }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
