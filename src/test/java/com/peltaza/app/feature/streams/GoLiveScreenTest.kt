package com.peltaza.app.feature.streams

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import com.peltaza.app.R
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.billing.PlayClientShadow.Companion.play
import com.peltaza.app.feature.streams.beautifiers.BeautifiersContainerBottomSheet
import com.peltaza.app.feature.streams.beautifiers.BeautifiersViewModel
import com.peltaza.app.feature.streams.boost.fragment.BoostScreenFragment
import com.peltaza.app.feature.streams.boost.fragment.BoostStatusFragment
import com.peltaza.app.feature.streams.challenges.ui.LiveChallengeGiftsFragment
import com.peltaza.app.feature.streams.challenges.ui.SimpleGiftHolderFragment
import com.peltaza.app.feature.streams.fragments.streamer.BaseStreamHostFragment
import com.peltaza.app.feature.streams.fragments.streamer.RulesFragment
import com.peltaza.app.feature.streams.fragments.streamer.StreamFeaturePromoDialogFragment
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.feature.streams.fragments.streamer.ViewersListFragment
import com.peltaza.app.feature.streams.fragments.streamer.ViewersWithGiftsDialogFragment
import com.peltaza.app.feature.streams.fragments.streamer.statistic.StreamerStatisticFragment
import com.peltaza.app.feature.streams.gifts.fragment.GiftsListFragment
import com.peltaza.app.feature.streams.moderation.dialogs.streamer.StreamerCommentModerationDialogFragment
import com.peltaza.app.feature.streams.remote.LiveStreamApi
import com.peltaza.app.feature.streams.widget.LiveChallengeRow
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.provider.video.agora.AgoraVideoCallProvider
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.ChallengeConfigRecord
import com.peltaza.app.stubs.backend.GiftCategoryRecord
import com.peltaza.app.stubs.backend.GiftRecord
import com.peltaza.app.stubs.backend.Product
import com.peltaza.app.stubs.backend.STREAM_BOOST_FEATURE
import com.peltaza.app.stubs.backend.SentGiftRecord
import com.peltaza.app.stubs.backend.StreamPromoRecord
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.stubs.billing.BillingStandIn
import com.peltaza.app.testing.Layouts.apart
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.Layouts.rect
import com.peltaza.app.testing.ShadowAgoraEngine
import com.peltaza.app.testing.TestBackend
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog

/**
 * As the app runs it: LiveStreamActivity opened from the go-live button (camera and
 * microphone allowed). A first-time host gets the rules, which go live only once agreed to; the
 * beautifiers set the camera's smoothing in the preparation; the welcome message typed in the
 * preparation (longer than the 200 characters the field takes) goes live on the server after the
 * countdown, where the server's diamonds intro is paged through. The server's promo comment for
 * streamers invites the host's followers (not another streamer's); the host starts a live challenge
 * (a task, its count and a gift, whose pick closes the gift picker) and ends it; a server warning shows until closed; a comment the server held back
 * names its muted author, whose avatar opens their profile, and the host's Unmute unmutes them on the
 * server; a guest's request to talk is declined, another's accepted, each answer stopping the answer's countdown, and a match
 * with the accepted guest takes the talk's like away (the server told when her video comes and goes); the viewer count opens the viewers and gifts (a gift's row opens its sender's profile; with no viewers, the
 * viewers' boost button closes them for the boost sheet); the
 * boost sheet's get button, the host holding no boost, turns to its bundles, where one is bought (unpaid until
 * granted), then turns a boost on, which its status page counts down; ending the stream (confirmed) shows its
 * statistics: diamonds earned, a summary that opens the tutorial of cash rewards, and the top
 * gifters, whose place opens the gifter's profile, and below them the viewers who watched.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [ShadowAgoraEngine::class, PlayClientShadow::class], instrumentedPackages = ["io.agora.rtc", "com.android.billingclient.api.BillingClient\$Builder"])
@LazyApplication(LazyLoad.ON)
class GoLiveScreenTest {
    private val app = StreamTestApp()

    @After
    fun tearDown() {
        app.close()
        BillingStandIn.reset()
    }

    @Test
    fun hostAcceptsTheRulesGoesLiveAndEnds() {
        val fans = listOf(TestBackend.newUser { name = "Ava" }, TestBackend.newUser { name = "Bob" })
        val other = TestBackend.newUser { name = "Cal" }
        app.state {
            fans.forEach { streamFollows[it.id] = linkedSetOf(app.owner.id) }
            streamFollows[other.id] = linkedSetOf(fans[0].id)
            streamPromos.add(StreamPromoRecord(1, true, "Tell your followers you are live", "inviteViewers", "Invite"))
            streamPromos.add(StreamPromoRecord(2, false, "Follow the streamer", "follow", "Follow"))
            giftCategories.add(GiftCategoryRecord(10, "Love", (1..6).map { GiftRecord(it, "Gift $it", 10 * it) }))
            streamChallenges = ChallengeConfigRecord(listOf(Triple("Sing a song", 1, 3), Triple("Dance", 2, 5), Triple("Joke", 3, 1)), listOf(1, 3, 5, 10, 20))
            products["stream_boost_3"] = Product("stream_boost_3", "3 boosts", feature = STREAM_BOOST_FEATURE, count = 3, price = 2.99)
            diamondsIntro += listOf("Earn diamonds" to "Gifts turn into diamonds", "Cash them out" to "Diamonds turn into money")
            goLiveTalkCost = 50
            liveTalkAcceptSeconds = 3600
        }
        app.loadOwner()
        app.open()
        val rules = { app.fragment<RulesFragment>()?.view }
        app.waitFor { rules() != null }
        val goLive = rules()!!.findViewById<View>(R.id.actionGoLive)
        // On a phone's screen the close and go live buttons lie apart.
        rules()!!.run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920) }
        assertTrue(rules()!!.findViewById<View>(R.id.streamActionClose).bottom <= goLive.top)
        assertTrue((goLive as TextView).text.isNotEmpty() && rules()!!.findViewById<ImageView>(R.id.streamActionClose).drawable != null)
        assertFalse(goLive.isEnabled)
        rules()!!.findViewById<CheckBox>(R.id.streamRulesAgreeAll).isChecked = true
        app.tap(goLive)

        fun host() = app.fragment<StreamHostFragment>()
        fun preparation() = host()?.childFragmentManager?.findFragmentByTag("Preparation")?.view
        app.waitFor { preparation() != null && app.state { app.owner.acceptedStreamRules } }
        assertTrue(preparation()!!.findViewById<ImageView>(R.id.streamActionClose).drawable != null)
        // The beautifiers (their button shows on devices strong enough): Smooth's slider, moved and done, sets the value.
        app.tap(host()!!.requireView().findViewById(R.id.streamActionAddBeautifiers))
        fun beautifier(tag: String) = app.fragment<BeautifiersContainerBottomSheet>()?.childFragmentManager?.findFragmentByTag(tag)?.view
        val smooth = { beautifier("BeautifiersListFragment")?.findViewById<RecyclerView>(R.id.recycler_beautifiers)?.rowAt(2) }
        app.waitFor { smooth() != null }
        // Each beautifier is named, with no format placeholder left in its name (they read e.g. "Beautifiers smooth: %1$s").
        val beautifiers = beautifier("BeautifiersListFragment")!!.findViewById<RecyclerView>(R.id.recycler_beautifiers)
        val names = (0 until beautifiers.adapter!!.itemCount).mapNotNull { beautifiers.rowAt(it)?.findViewById<TextView>(R.id.text_beautifier)?.text?.toString() }
        assertEquals(emptyList<String>(), names.filter { '%' in it })
        // The smoothing row's icon and name each have their own place.
        assertTrue(apart(smooth()!!, R.id.image_beautifier, R.id.text_beautifier))
        app.tap(smooth()!!)
        app.waitFor { beautifier("BeautifierSliderFragment") != null }
        beautifier("BeautifierSliderFragment")!!.findViewById<Slider>(R.id.slider_beautifier).value = 40f
        assertTrue(listOf(R.id.button_done, R.id.button_cancel).all { beautifier("BeautifierSliderFragment")!!.findViewById<TextView>(it).text.isNotEmpty() })
        // On a 1080x1920 screen, the slider, Done and Cancel each have their own place.
        assertTrue(apart(laidOut(beautifier("BeautifierSliderFragment")!!), R.id.slider_beautifier, R.id.button_done, R.id.button_cancel))
        app.tap(beautifier("BeautifierSliderFragment")!!.findViewById(R.id.button_done))
        app.waitFor { beautifier("BeautifierSliderFragment") == null }
        assertEquals(40, app.activity.getViewModel<BeautifiersViewModel>().currentSettings.smoothness)
        app.fragment<BeautifiersContainerBottomSheet>()!!.requireDialog().cancel()
        preparation()!!.findViewById<EditText>(R.id.streamPrepareMessage).setText("Welcome! " + "x".repeat(250))
        app.tap(preparation()!!.findViewById(R.id.streamPrepareStart))
        val intro = { app.activity.supportFragmentManager.findFragmentByTag("DiamondsPromoDialogFragment") as? StreamFeaturePromoDialogFragment }
        app.waitFor { intro()?.promoFeaturesAdapter?.itemCount == 2 }
        app.waitFor { app.state { streams.values.any { it.welcomeMessage != null } } && preparation() == null }
        val stream = app.state { streams.values.single() }
        assertEquals(app.owner.id, stream.streamerId)
        assertEquals(200, stream.welcomeMessage!!.length)
        app.waitFor { host()!!.requireView().findViewById<TextView>(R.id.streamViewers).text.isNotEmpty() }
        assertTrue(listOf(R.id.streamActionClose, R.id.ivShareStreamLink, R.id.liveTalkActionSkip, R.id.giftReceivedLikeAction).all { host()!!.requireView().findViewById<ImageView>(it).drawable != null })
        assertEquals("Live", host()!!.requireView().findViewById<TextView>(R.id.streamBadgeLive).text.toString())
        assertTrue(host()!!.requireView().findViewById<ImageView>(R.id.ivDiamond).drawable != null)
        assertEquals("Resume", host()!!.requireView().findViewById<TextView>(R.id.streamActionResume).text.toString())
        // The server's diamonds intro for a new streamer: Next (once its first page is laid out, tracked) turns to its last page, whose button closes it.
        app.waitFor { intro()!!.linearLayoutManager.findLastCompletelyVisibleItemPosition() == 0 }
        app.tap(intro()!!.btnAction)
        app.waitFor { intro()!!.btnAction.text == app.activity.getString(R.string.common_got_it) &&
            app.state { events.any { it.action == "click_LiveStreamCreatorDiamondsIntro_next" } } }
        // Its dots, one per page, mark the last page.
        assertEquals(2 to 1, intro()!!.circleIndicators.run { childCount to selectedPosition })
        // Its button has a place of its own, off the last page's title.
        val promo = laidOut(intro()!!.requireView())
        val (action, title) = listOf(intro()!!.btnAction, intro()!!.linearLayoutManager.findViewByPosition(1)!!.findViewById<View>(R.id.stream_feature_promo_title)).map { rect(promo, it) }
        assertTrue(!action.isEmpty && !title.isEmpty && !Rect.intersects(action, title))
        // The page's title and subtitle each have their own place.
        assertTrue(apart(intro()!!.linearLayoutManager.findViewByPosition(1)!!, R.id.stream_feature_promo_title, R.id.stream_feature_promo_subtitle))
        // A touch where the button shows reaches it (the pages and dots above it take none), and closes the intro.
        val down = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { promo.dispatchTouchEvent(MotionEvent.obtain(down, down, it, action.exactCenterX(), action.exactCenterY(), 0)) }
        app.waitFor { intro() == null }

        val invite = { shownButtons(host()!!.requireView().findViewById(R.id.streamCommentsList)) }
        app.waitFor { invite().isNotEmpty() }
        assertEquals(listOf("Invite"), invite().map { it.text.toString() })
        app.tap(invite().first())
        app.waitFor { app.state { streamInvites.size } == 2 }
        assertEquals(fans.map { it.id }.toSet(), app.state { streamInvites.map { it.toUserId }.toSet() })

        // The challenge sheet: a row's task, its count (the number picker opens at the row's count, then one step on) and a gift from the gift picker start a challenge.
        app.tap(host()!!.requireView().findViewById(R.id.streamActionChallenge))
        val sheet = { app.activity.supportFragmentManager.findFragmentByTag("StartLiveChallengeBottomSheetDialog") }
        val row = { sheet()?.view?.findViewById<LiveChallengeRow>(R.id.challenge_row_first) }
        app.waitFor { row()?.findViewById<EditText>(R.id.challenge_task_text)?.hint == "Sing a song" }
        // Its window is a bottom sheet's: clear around the sheet, so the stream stays in sight behind it.
        val windowBackground = TypedValue().also { (sheet() as DialogFragment).requireDialog().context.theme.resolveAttribute(android.R.attr.windowBackground, it, true) }
        assertEquals(Color.TRANSPARENT, windowBackground.data)
        row()!!.findViewById<EditText>(R.id.challenge_task_text).setText("Sing with me")
        val count = row()!!.findViewById<TextView>(R.id.challenge_number_picker)
        app.tap(count)
        val numbers = ShadowDialog.getLatestDialog().findViewById<NumberPicker>(R.id.number_picker_view)
        fun shown() = numbers.displayedValues[numbers.value - 1] to count.text.toString()
        val opened = shown()
        // One step on, as an accessibility scroll does it once the picker is laid out; the picker's next frame runs the scroll.
        app.waitFor { numbers.isLaidOut }
        numbers.accessibilityNodeProvider.performAction(View.NO_ID, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        numbers.computeScroll()
        app.waitFor { count.text != "3" }
        assertEquals(listOf("3" to "3", "5" to "5"), listOf(opened, shown()))
        ShadowDialog.getLatestDialog().dismiss()
        app.tap(row()!!.findViewById(R.id.challenge_gift))
        val picker = { sheet()!!.childFragmentManager.findFragmentByTag("SimpleGiftHolderFragment") as? SimpleGiftHolderFragment }
        app.waitFor { picker()?.view != null }
        // On a 1080x1920 screen, its pages lie under its title ("Gifts"), and its page dots under the pages.
        laidOut(picker()!!.requireView()).run { val (title, pages, dots) = listOf(R.id.simple_gift_title, R.id.simple_gift_pager, R.id.simple_gift_indicators).map { findViewById<View>(it) }
            assertTrue(pages.top >= title.bottom && dots.top >= pages.bottom && (title as TextView).text.toString() == "Gifts") }
        // A gift cell's pick (LiveChallengeGiftsFragment.onGift) for the row closes the picker; the picker pages only selected
        // gifts (none here), so the test adds the row's page itself.
        val page = LiveChallengeGiftsFragment().apply { arguments = bundleOf(LiveChallengeGiftsFragment.Arg_Challange_Id to R.id.challenge_row_first) }
        picker()!!.childFragmentManager.beginTransaction().add(page, null).commitNow()
        page.onGift(runBlocking { picker()!!.viewModel.repository.getGiftById(5) }!!)
        app.waitFor { picker() == null }
        val start = sheet()!!.requireView().findViewById<View>(R.id.btn_challenge_start)
        app.waitFor { start.isEnabled }
        assertTrue((start as TextView).text.isNotEmpty())
        // On a 1080x1920 screen, the three rows and Start each have their own place, as do the first row's task and count.
        assertTrue(apart(laidOut(sheet()!!.requireView()), R.id.challenge_row_first, R.id.challenge_row_second, R.id.challenge_row_third, R.id.btn_challenge_start)
            && apart(row()!!, R.id.challenge_task_text, R.id.challenge_number_picker))
        app.tap(start)
        app.waitFor { app.state { stream.challenges.isNotEmpty() } }
        assertEquals(listOf(Triple(5, 5L, "Sing with me")), app.state { stream.challenges.map { Triple(it.giftId, it.count, it.title) } })
        // The server's word that it started (stream action 37) lists it on the stream, its task and its count each in a place of their own.
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "streams", "action" to 37, "streamId" to stream.id, "challengeData" to listOf(mapOf("id" to 1,
            "giftId" to 5, "title" to "Sing with me", "totalCount" to 5, "currentCount" to 0, "giftPreviewUrl" to TestBackend.photo(5)["urlS"]))))
        val challenge = { host()!!.requireView().findViewById<RecyclerView>(R.id.live_challenge_root).rowAt(0) }
        app.waitFor { challenge()?.findViewById<TextView>(R.id.challenge_count)?.text?.toString() == "0 of 5" }
        assertTrue(apart(challenge()!!, R.id.challenge_title, R.id.challenge_count))
        // The host ends it (the challenges button, Leave confirmed): the server stops it and says so (action 38).
        app.tap(host()!!.requireView().findViewById(R.id.streamActionChallenge))
        app.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        app.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        app.waitFor { !host()!!.actionChallenges.isActionActivated() && app.state { stream.challenges.isEmpty() } }

        // A warning from the server: its message until the host closes it.
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "streams", "action" to 35, "streamId" to stream.id, "extra" to mapOf("message" to "Keep it friendly")))
        val warning = { host()!!.childFragmentManager.findFragmentByTag("WarningStreamDialogFragment")?.view }
        app.waitFor { warning()?.findViewById<TextView>(R.id.warning_body)?.text?.toString() == "Keep it friendly" }
        assertTrue(warning()!!.findViewById<TextView>(R.id.warning_negative).text.isNotEmpty())
        // On a 1080x1920 screen, the warning's words and Close each have their own place.
        assertTrue(apart(laidOut(warning()!!), R.id.warning_body, R.id.warning_negative))
        app.tap(warning()!!.findViewById(R.id.warning_negative))
        app.waitFor { warning() == null }
        // A comment the server held back (stream action 29): the host is told its author was muted; the author's avatar opens their profile; Unmute unmutes them on the server, then the dialog closes.
        app.state { stream.heldComments[90] = fans[1].id to "rude"; stream.muted.add(fans[1].id) }
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "streams", "action" to 29, "streamId" to stream.id,
            "comment" to mapOf("id" to 90, "body" to "rude", "user" to mapOf("id" to fans[1].id, "name" to "Bob", "avatar" to TestBackend.photo(fans[1].id)))))
        val held = { host()!!.childFragmentManager.findFragmentByTag("StreamerCommentModerationDialogFragment") as? StreamerCommentModerationDialogFragment }
        app.waitFor { held()?.view?.findViewById<TextView>(R.id.tvTitle)?.text?.contains("Bob") == true }
        // On a 1080x1920 screen, the title, Unmute and Keep me protected each have their own place.
        assertTrue(apart(laidOut(held()!!.requireView()), R.id.tvTitle, R.id.btnUnmute, R.id.btnKeepMeProtected))
        app.tap(held()!!.requireView().findViewById(R.id.ivAvatar))
        assertEquals(fans[1].id, shadowOf(app.activity).nextStartedActivity.getLongExtra("userId", 0))
        app.tap(held()!!.requireView().findViewById(R.id.btnUnmute))
        app.waitFor { held() == null }
        assertEquals(emptySet<Long>() to emptyMap<Long, Pair<Long, String>>(), app.state { stream.muted to stream.heldComments })
        // A guest asks to talk (the server's live-talk queue, stream action 16) and the answer's countdown (an hour, longer than the
        // waits run the clock) runs; the host's answer stops it: Bob declined, then Ava accepted.
        fun askToTalk(guest: UserRecord) = BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "streams", "action" to 16,
            "streamId" to stream.id, "enabled" to true, "liveTalkList" to listOf(mapOf("id" to guest.id, "createTs" to app.state { now() }, "status" to 3,
                "user" to mapOf("id" to guest.id, "name" to guest.name, "avatar" to TestBackend.photo(guest.id))))))
        val countdown = host()!!.requireView().findViewById<View>(R.id.liveTalkTimerProgressBar)
        askToTalk(fans[1])
        app.waitFor { countdown.visibility == View.VISIBLE && host()!!.liveTalkTimerHelper!!.isRunning }
        app.tap(host()!!.liveTalkActionSkip)
        app.waitFor { app.state { fans[1].id in stream.liveTalkDeclined } && countdown.visibility == View.GONE }
        askToTalk(fans[0])
        app.waitFor { countdown.visibility == View.VISIBLE && host()!!.liveTalkTimerHelper!!.isRunning }
        app.tap(host()!!.liveTalkActionLike)
        app.waitFor { app.state { fans[0].id in stream.liveTalkAccepted } && countdown.visibility == View.GONE }
        assertEquals(setOf(fans[1].id), app.state { stream.liveTalkDeclined })
        // Ava's video comes (the RTC engine's report): the server is told she joined, her talk on; the like is hers to tap. A match
        // with her (her gift, which the server marks as one: stream action 11, sympathy 3) takes it away.
        val video = BaseStreamHostFragment::class.java.getDeclaredField("videoProvider").apply { isAccessible = true }.get(host()) as AgoraVideoCallProvider
        video.eventHandler.onRemoteVideoStateChanged(fans[0].id.toInt(), 2, 0, 0)
        app.waitFor { host()!!.liveTalkActionLike.isEnabled && app.state { stream.liveTalker == fans[0].id } }
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "streams", "action" to 11, "streamId" to stream.id, "sympathyType" to 3,
            "gift" to mapOf("id" to 1, "name" to "Gift 1", "price" to 10, "image" to TestBackend.photo(1)["urlS"]),
            "user" to mapOf("id" to fans[0].id, "name" to "Ava", "avatar" to TestBackend.photo(fans[0].id))))
        app.waitFor { !host()!!.liveTalkActionLike.isEnabled }
        // Ava leaves the channel (the RTC engine's report): the server is told her talk is over.
        video.eventHandler.onUserOffline(fans[0].id.toInt(), 0)
        app.waitFor { app.state { stream.liveTalker == null && stream.liveTalksHeld == listOf(fans[0].id) } }
        // The viewer count opens the viewers and gifts; the gifts tab lists the stream's gifts, a row opens its sender's profile.
        app.state { sentGifts.add(SentGiftRecord(fans[0].id, app.owner.id, GiftRecord(1, "Rose", 3), 1, "", now(), stream.id)) }
        app.tap(host()!!.requireView().findViewById(R.id.streamViewers))
        val viewers = { app.activity.supportFragmentManager.findFragmentByTag("Viewers") as? ViewersWithGiftsDialogFragment }
        app.waitFor { viewers()?.dialog?.isShowing == true }
        // On a 1080x1920 screen, its tabs and their pages each have their own place.
        assertTrue(apart(laidOut(viewers()!!.tabLayout.parent as View), R.id.streamViewersGiftsTabPager, R.id.streamViewersGiftsPager))
        assertEquals(2, viewers()!!.tabLayout.tabCount)
        app.tap(viewers()!!.tabLayout.getTabAt(1)!!.view)
        assertEquals(1, viewers()!!.viewPager.currentItem)
        val gift = { viewers()!!.childFragmentManager.fragments.filterIsInstance<GiftsListFragment>().firstOrNull()?.view?.let { (it as ViewGroup).getChildAt(0) as RecyclerView }?.rowAt(0) }
        app.waitFor { gift()?.findViewById<TextView>(R.id.itemUserName)?.text == "Ava" }
        // Its sender's name, the gift's cost and when it came each have their own place in the row.
        assertTrue(apart(gift()!!, R.id.itemUserName, R.id.giftItemCost, R.id.itemReceivedGiftTime))
        app.tap(gift()!!)
        assertEquals(fans[0].id, shadowOf(app.activity).nextStartedActivity.getLongExtra("userId", 0))
        // No one watches yet: the viewers tab offers a boost, whose button closes the sheet and opens the boost sheet.
        app.tap(viewers()!!.tabLayout.getTabAt(0)!!.view)
        val boostMe = { (viewers()?.childFragmentManager?.fragments?.filterIsInstance<ViewersListFragment>()?.firstOrNull()?.view as RecyclerView?)
            ?.rowAt(1)?.findViewById<View>(R.id.viewers_empty_btn) }
        app.waitFor { boostMe() != null }
        app.tap(boostMe()!!)
        val boostSheet = { host()!!.childFragmentManager.findFragmentByTag("BundlesHolder") as? DialogFragment }
        app.waitFor { boostSheet()?.dialog?.isShowing == true }
        app.waitFor { viewers() == null }
        boostSheet()!!.requireDialog().cancel()
        app.waitFor { boostSheet() == null }
        // The boost sheet's status page: the host holds no boost, so its get button turns to the boost bundles; a bundle
        // bought (unpaid until the test grants it) turns the sheet back, and the get button turns a boost on on the server.
        app.tap(host()!!.requireView().findViewById(R.id.streamActionBoost))
        val boost = { host()!!.childFragmentManager.findFragmentByTag("BundlesHolder") as? BoostScreenFragment }
        val status = { boost()?.childFragmentManager?.fragments?.filterIsInstance<BoostStatusFragment>()?.firstOrNull()?.view }
        val get = { status()!!.findViewById<TextView>(R.id.boostStatusGet) }
        app.waitFor { status() != null && get().text.toString() == app.activity.getString(R.string.boost_me) && boost()!!.pager!!.currentItem == 1 }
        // On a 1080x1920 screen, the boost's description, its duration and the get button each have their own place (once the
        // status's transition, which holds the page's layout while it runs, has ended).
        app.waitFor { status()!!.findViewById<TextView>(R.id.boostStatusDesc).text.isNotEmpty() && !(status() as ViewGroup).isLayoutSuppressed }
        assertTrue(apart(laidOut(status()!!), R.id.boostStatusDesc, R.id.boostStatusBoostDuration, R.id.boostStatusGet))
        app.tap(get())
        val bundle = { (boost()!!.bundlesFragment.view as RecyclerView).rowAt(0) }
        app.waitFor { boost()!!.pager!!.currentItem == 0 && bundle() != null }
        app.tap(bundle()!!)
        app.waitFor { play.launched == listOf("stream_boost_3") }
        BillingStandIn.grant("stream_boost_3")
        app.tap(bundle()!!)
        app.waitFor { boost()!!.pager!!.currentItem == 1 }
        app.tap(get())
        val active = app.activity.getString(R.string.stream_boost_title_active)
        app.waitFor { status()?.findViewById<TextView>(R.id.boostStatusActiveTitle)?.text?.toString() == active &&
            status()!!.findViewById<TextView>(R.id.boostStatusActiveTimer).text.matches(Regex("[0-3]\\d:\\d\\d")) && !(status() as ViewGroup).isLayoutSuppressed }
        // On a 1080x1920 screen, the active boost's title and its countdown each have their own place.
        assertTrue(apart(laidOut(status()!!), R.id.boostStatusActiveTitle, R.id.boostStatusActiveTimer))
        assertEquals(2, app.state { featureCounts.getValue(app.owner.id)[STREAM_BOOST_FEATURE] })
        boost()!!.requireDialog().cancel()
        // Bob and Ava watch from their phones: the host's count shows 2; Bob leaves, 1 (he stays among the stream's viewers, not its active ones).
        val phones = fans.map { fan -> TestBackend.retrofit(TestBackend.APP_HOST, { TestBackend.signIn(fan) }).create(LiveStreamApi::class.java) }
        runBlocking { phones[1].join(stream.id); phones[0].join(stream.id) }
        val watching = { host()!!.requireView().findViewById<TextView>(R.id.streamViewers).text.toString() }
        app.waitFor { watching() == "2" }
        runBlocking { phones[1].leave(stream.id).close() }
        app.waitFor { watching() == "1" }

        app.tap(host()!!.requireView().findViewById(R.id.streamActionClose))
        app.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        app.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        app.waitFor { app.fragment<StreamerStatisticFragment>()?.view != null && app.state { stream.status } == 2 }
        // The diamonds the stream earned (a fan's gift) and its summary by gift; the summary tapped, the server's tutorial of cash rewards.
        val rows = { app.fragment<StreamerStatisticFragment>()!!.requireView().findViewById<RecyclerView>(R.id.streamStatsViewers) }
        app.waitFor { rows().rowAt(1)?.findViewById<TextView>(R.id.diamond_earned)?.text?.toString() == "+3" }
        assertEquals("Rose +3", rows().rowAt(2)!!.let { "${it.findViewById<TextView>(R.id.summary_title).text} ${it.findViewById<TextView>(R.id.summary_count).text}" })
        // Each row's texts have their own places: the diamonds against the stream's goal and those earned; the gift and its count.
        assertTrue(apart(rows().rowAt(1)!!, R.id.diamonds_earned_status, R.id.diamond_earned) && apart(rows().rowAt(2)!!, R.id.summary_title, R.id.summary_count))
        // The summary's last row closes it with a grey line under the row.
        assertTrue(rows().rowAt(2)!!.let { row -> val line = row.findViewById<View>(R.id.summary_last_devider)
            line.isShown && line.background != null && rect(row, line).run { !isEmpty && top >= rect(row, row.findViewById(R.id.summary_title)).bottom } })
        app.tap(rows().rowAt(2)!!)
        val tutorial = { app.activity.supportFragmentManager.findFragmentByTag("CashRewardsStreamPromoDialog") as? StreamFeaturePromoDialogFragment }
        app.waitFor { tutorial()?.promoFeaturesAdapter?.itemCount == 2 }
        // The top gifters' podium puts the only gifter in the middle, the name under the avatar; tapped, their profile.
        val podium = rows().rowAt(0)!!.findViewById<RecyclerView>(R.id.top_gifters_list)
        app.tap(podium.rowAt(1)!!.also { assertEquals("Ava", it.findViewById<TextView>(R.id.top_gifter_name).text)
            assertTrue(it.findViewById<View>(R.id.top_gifter_name).top >= it.findViewById<View>(R.id.top_gifter_avatar).bottom) })
        assertEquals(fans[0].id, shadowOf(app.activity).nextStartedActivity.getLongExtra("userId", 0))
        // Below, the stream's viewers (the finished stream's, who have all left): Bob.
        app.waitFor { rows().rowAt(4)?.findViewById<TextView>(R.id.itemUserName)?.text?.toString() == "Bob" }
    }

    /** The row at [position] of a list, scrolled to it and laid out. */
    private fun RecyclerView.rowAt(position: Int): View? {
        scrollToPosition(position)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 400)
        return findViewHolderForAdapterPosition(position)?.itemView
    }

    private fun shownButtons(view: View): List<TextView> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view.id == R.id.streamCommentBtn -> listOf(view as TextView)
        view is ViewGroup -> (0 until view.childCount).flatMap { shownButtons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
