package com.peltaza.app.feature.streams

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.feature.streams.gifts.remote.StreamGiftsApi
import com.peltaza.app.feature.streams.remote.LiveStreamApi
import com.peltaza.app.feature.streams.remote.VersusBattleApi
import com.peltaza.app.gifts.ui.fragments.BundlesHolderFragment
import com.peltaza.app.gifts.ui.state.BundlesUIEvents
import com.peltaza.app.gifts.ui.fragments.GiftsToBuyFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.GiftCategoryRecord
import com.peltaza.app.stubs.backend.GiftRecord
import com.peltaza.app.stubs.backend.StreamRecord
import com.peltaza.app.stubs.backend.VersusRecord
import com.peltaza.app.testing.ShadowAgoraChannel
import com.peltaza.app.testing.ShadowAgoraEngine
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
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

/**
 * A viewer opens the gifts sheet and sends the streamer a gift paid with coins; a gift the coins don't cover is not sent;
 * closed, the sheet opens again on the gifts at the server's gift shop popup.
 * The server's send-me-a-gift prompt shows the streamer first, and its button opens the sheet on the gifts; the sheet's info promo leaves the gifts in view.
 * A host likes the sender of a gift they received.
 * The server's free-gift offer shows the free gift; after a versus it shows too, and opens the sheet on the gifts; the sheet opened in
 * the versus shows the gifts in the side's colour, a gift sent from it goes to the side, and in the plain one again once the versus ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class, ShadowAgoraChannel::class], instrumentedPackages = ["io.agora.rtc"])
@LazyApplication(LazyLoad.ON)
class StreamGiftTest {
    private val app = StreamTestApp { name = "Owner"; gender = 1; acceptedStreamRules = true }

    @After
    fun tearDown() = app.close()

    @Test
    fun sendsAGiftToTheStreamerWithCoins() {
        val ava = app.newStreamer("Ava")
        app.state {
            giftCategories.add(GiftCategoryRecord(10, "Love", listOf(GiftRecord(1, "Rose", 10, animated = true), GiftRecord(2, "Heart", 30))))
            giftCategories.add(GiftCategoryRecord(20, "Party", listOf(GiftRecord(3, "Cake", 500))))
            coins[app.owner.id] = 50
            streams[1] = StreamRecord(1, ava.id, "ava", now()).apply { freeGiftFor.add(app.owner.id) }
        }
        app.loadOwner()
        val screen = app.watch(1)
        val viewer = app.fragment<com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment>()!!
        // The server offers the viewer a free gift: it shows, tracked.
        app.waitFor { screen.findViewById<View>(R.id.streamGiftFreeBtn)?.isShown == true &&
            app.state { events.any { it.action == "show_LiveStreamViewerFreeGiftIcon" } } }
        // The rewarded video's earn button shown beside it (as the ad's ShowEarnView does; the stand-in offers no rewarded video) sits right above it on a phone's screen.
        viewer.rewardedVideoBinder.show()
        screen.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
        assertEquals(screen.findViewById<View>(R.id.streamGiftFreeBtn).top, screen.findViewById<View>(R.id.rewarded_video_btn_earn).bottom)
        // The server's send-me-a-gift prompt (stream action 26) shows the streamer; its button is tracked, closes it and opens the gifts sheet
        // on its gifts (not the coin bundles).
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "streams", "action" to 26, "streamId" to 1,
            "user" to mapOf("id" to ava.id, "name" to ava.name, "avatar" to ava.photos.first())))
        val prompt = { viewer.childFragmentManager.findFragmentByTag("LSSendMeGiftPromptFragment")?.view }
        app.waitFor { prompt()?.findViewById<TextView>(R.id.tvName)?.text == "Ava" }
        assertEquals("Send gift", prompt()!!.findViewById<TextView>(R.id.btnSendMeGift).text.toString())
        // On a 1080x1920 screen, her name and the button each have their own place.
        prompt()!!.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920)
            val (name, send) = listOf(R.id.tvName, R.id.btnSendMeGift).map { findViewById<View>(it).run { Rect(left, top, right, bottom) } }
            assertTrue(!name.isEmpty && !Rect.intersects(name, send)) }
        app.tap(prompt()!!.findViewById(R.id.btnSendMeGift))
        val sheet = { viewer.childFragmentManager.findFragmentByTag("BundlesHolder") as? BundlesHolderFragment }
        app.waitFor { prompt() == null && app.state { events.any { it.action == "click_LiveStreamViewerGiftPrompt_choose" } } && sheet()?.isResumed == true }
        app.waitFor { sheet()!!.pager?.currentItem == 1 }

        assertTrue(screen.findViewById<ImageView>(R.id.streamGiftBtn).drawable != null)
        app.tap(screen.findViewById(R.id.streamGiftBtn))
        app.waitFor { sheet()?.view != null && sheet()!!.giftsViewModel.allGifts.value?.size == 3 && sheet()!!.balanceView.text == "50" }
        // The sheet's info button shows the gifts promo; its Show gifts is tracked and closes it over the gifts page, still in view.
        app.waitFor { sheet()!!.pager?.currentItem == 1 }
        app.tap(sheet()!!.requireView().findViewById(R.id.bundleInfoBtn))
        val promo = { sheet()!!.childFragmentManager.findFragmentByTag("GiftPromoBottomSheet")?.view }
        app.waitFor { promo() != null }
        app.tap(promo()!!.findViewById(R.id.action))
        app.waitFor { promo() == null && app.state { events.any { it.action == "click_LiveStreamViewerGiftsInfo_show" } } }
        assertEquals(1, sheet()!!.pager?.currentItem)
        val gifts = sheet()!!.giftsViewModel.allGifts.value!!.associateBy { it.name }
        sheet()!!.selectPage(1)
        val page = sheet()!!.adapter.getItem(1) as GiftsToBuyFragment
        app.waitFor { page.isAdded } // the pager adds it at its next layout

        fun send(name: String) {
            page.onGift(gifts.getValue(name))
            app.waitFor { runBlocking { sheet()!!.giftsViewModel.selectedGift()?.name } == name }
            app.tap(sheet()!!.btnSend)
        }
        val events = ArrayList<BundlesUIEvents>()
        sheet()!!.giftsViewModel.uiState.observeForever { events += it }
        // Too dear: the sheet turns to the coin bundles.
        send("Cake")
        app.waitFor { BundlesUIEvents.NotEnoughBalance in events && sheet()!!.pager?.currentItem == 0 }
        send("Rose")
        app.waitFor { app.state { sentGifts.isNotEmpty() } }
        app.state {
            assertEquals(listOf(Triple(app.owner.id, ava.id, "Rose")), sentGifts.map { Triple(it.from, it.to, it.gift.name) })
            assertEquals(40, coins[app.owner.id])
        }
        app.waitFor { sheet()!!.balanceView.text == "40" }
        // Closed, the sheet opens again on its gifts at the server's gift shop popup (stream action 36).
        sheet()!!.dismiss()
        app.waitFor { sheet() == null }
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "streams", "action" to 36, "streamId" to 1))
        app.waitFor { sheet()?.isResumed == true && sheet()!!.pager?.currentItem == 1 }
    }

    @Test
    fun theFreeGiftAfterAVersusOpensTheGiftsSheet() {
        val ava = app.newStreamer("Ava")
        val zoe = app.newStreamer("Zoe")
        // Ava's stream is in a versus with Zoe's, its one round over.
        val versus = app.state {
            giftCategories.add(GiftCategoryRecord(10, "Love", listOf(GiftRecord(1, "Rose", 10, animated = true), GiftRecord(2, "Heart", 30, animated = true))))
            coins[app.owner.id] = 50
            streams[1] = StreamRecord(1, ava.id, "ava", now()).apply { versusWith = 2 }
            streams[2] = StreamRecord(2, zoe.id, "zoe", now()).apply { versusWith = 1 }
            VersusRecord(nextVersusId++, listOf(1L, 2L), now() - 60, listOf(now() - 1)).also { versuses[it.id] = it }
        }
        app.loadOwner()
        val screen = app.watch(1)
        val viewer = app.fragment<StreamViewerFragment>()!!
        app.waitFor { app.activity.viewModel.versusInteractor.isVersusActive }
        // In the versus the gifts button opens the sheet for Ava's side: its gifts are blue.
        app.tap(screen.findViewById(R.id.streamGiftBtn))
        val sheet = { viewer.childFragmentManager.findFragmentByTag("BundlesHolder") as? BundlesHolderFragment }
        val giftColours = { (sheet()?.takeIf { it.isResumed }?.adapter?.getItem(1)?.view as RecyclerView?)?.children?.map { shadowOf(it.background).createdFromResId }?.toList() }
        app.waitFor { giftColours() == List(2) { R.drawable.bg_stream_gift_blue } }
        // A Rose sent in the versus goes to Ava's side on the server, paid with the viewer's coins.
        val page = sheet()!!.adapter.getItem(1) as GiftsToBuyFragment
        page.onGift(sheet()!!.giftsViewModel.allGifts.value!!.first { it.name == "Rose" })
        app.waitFor { runBlocking { sheet()!!.giftsViewModel.selectedGift()?.name } == "Rose" }
        app.tap(sheet()!!.btnSend)
        app.waitFor { app.state { sentGifts.map { Triple(it.to, it.streamId, it.gift.name) } == listOf(Triple(ava.id, 1L, "Rose")) && coins[app.owner.id] == 40 } }
        // Ava finishes it and declines the rematch: the viewer's versus closes, the open sheet's gifts take the plain colour again;
        // the sheet closed, the free gift shows and a tap opens the gifts sheet.
        val versusApi = TestBackend.retrofit(TestBackend.APP_HOST, { TestBackend.signIn(ava) }).create(VersusBattleApi::class.java)
        runBlocking { versusApi.finishVersus(1); versusApi.sendVersusRematchDecline(versus.id).close() }
        // (and their re-bind's item animations done, which a dismissal mid-way would end on views being recycled)
        val gifts = { sheet()?.adapter?.getItem(1)?.view as RecyclerView? }
        app.waitFor { !app.activity.viewModel.versusInteractor.isVersusActive && giftColours() == List(2) { R.drawable.bg_stream_gift } && gifts()?.itemAnimator?.isRunning == false }
        sheet()!!.dismiss()
        app.waitFor { sheet() == null }
        val freeGift = { screen.findViewById<View>(R.id.streamGiftFreeBtn) }
        app.waitFor { freeGift()?.isShown == true }
        app.tap(freeGift())
        // On its gifts (not the coin bundles); opening them drops the free gift's info that the tap set to follow.
        app.waitFor { sheet()?.isResumed == true && sheet()!!.pager?.currentItem == 1 }
    }

    @Test
    fun hostLikesTheSenderOfAReceivedGift() {
        val bob = app.newStreamer("Bob")
        app.state { giftCategories.add(GiftCategoryRecord(10, "Love", listOf(GiftRecord(1, "Rose", 10)))); coins[bob.id] = 10 }
        app.loadOwner()
        val host = app.goLive()
        val stream = app.activity.viewModel.streamInfoLiveData.value!!.id
        // Bob watches and sends the host a Rose: it shows on the host's screen with a like, whose tap likes Bob on the server.
        val bobApi = TestBackend.retrofit(TestBackend.APP_HOST, { TestBackend.signIn(bob) })
        runBlocking { bobApi.create(LiveStreamApi::class.java).join(stream); bobApi.create(StreamGiftsApi::class.java).sendGift(stream, 1, "") }
        val like = host.findViewById<View>(R.id.giftReceivedLikeAction)
        app.waitFor { like.isShown }
        app.tap(like)
        app.waitFor { app.state { liked(app.owner.id, bob.id) } }
    }

    @Test
    fun hostSeesTheGiftsOfTwoSendersOneAfterTheOther() {
        val bob = app.newStreamer("Bob")
        val carl = app.newStreamer("Carl")
        app.state { giftCategories.add(GiftCategoryRecord(10, "Love", listOf(GiftRecord(1, "Rose", 10), GiftRecord(2, "Heart", 30)))); coins[bob.id] = 30; coins[carl.id] = 10 }
        app.loadOwner()
        val host = app.goLive()
        val stream = app.activity.viewModel.streamInfoLiveData.value!!.id
        val status = host.findViewById<TextView>(R.id.giftReceivedStatus)
        val cost = host.findViewById<TextView>(R.id.receivedGiftCost)
        // Bob sends a Heart (gift 2), then Carl, whose id is one above Bob's, a Rose (gift 1).
        assertEquals(bob.id + 1, carl.id)
        for ((sender, gift) in listOf(bob to 2, carl to 1)) {
            val api = TestBackend.retrofit(TestBackend.APP_HOST, { TestBackend.signIn(sender) })
            runBlocking { api.create(LiveStreamApi::class.java).join(stream); api.create(StreamGiftsApi::class.java).sendGift(stream, gift, "") }
            if (sender == bob) app.waitFor { "Bob" in status.text && cost.text == "30" }
        }
        // Carl's Rose shows after Bob's Heart as a gift of its own, not as a second Heart; its like goes to Carl.
        app.waitFor { "Carl" in status.text && cost.text == "10" }
        app.tap(host.findViewById(R.id.giftReceivedLikeAction))
        app.waitFor { app.state { liked(app.owner.id, carl.id) } }
    }
}
