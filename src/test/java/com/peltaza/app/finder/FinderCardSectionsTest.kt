package com.peltaza.app.finder

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.compatibility.presentation.quiz.ui.CompatQuizFragment
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.finder.fullscreen.ProfileNavigationHandler
import com.peltaza.app.finder.scrollablefinder.tutorial.FinderHelperWelcomeScreen
import com.peltaza.app.instagram.auth.InstagramAuthFragment
import com.peltaza.app.finder.scrollablefinder.card.ScrollableHelperCardView
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableCompatibilityViewHolder
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableDirectMessageViewHolder
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollablePrivacyViewHolder
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableVerificationViewHolder
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.main.MainActivity
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoFragment
import com.peltaza.app.stubs.backend.InstagramAccount
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.ComposeNodes
import com.peltaza.app.testing.Layouts
import com.peltaza.app.testing.StartedApp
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
 * On the finder tab as the app starts into it (its Application and Koin): the user card on
 * top lists its sections (photos, the direct-message box, privacy); a message typed in the card's box
 * is sent to that user as a major crush, a blank one is not, and over the day's limit the promo opens; the privacy
 * section's "Block or report" reports and blocks the user, whose card goes; the compatibility section shows the quiz's
 * share of same answers, and the score its quiz reports replaces it (a negative one removes it); a user who sent a verification selfie shows the photo verification, one who
 * linked Instagram that account's photos, whose connect button opens Instagram's sign-in over the finder. Onboarding: while the server's helper is on, its
 * card comes first; liked, it ends the helper flow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class FinderCardSectionsTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    /** The finder tab, as the app starts into it (the splash loads the day's limits). */
    private fun MainActivity.finder(): FullScreenFinderFragment = started.stacked(this)

    /** Ben and Carl ([setUp] on the server before the app starts), and the app started into the finder with Ben's card on top, its sections in. */
    private fun startWithBensCardOnTop(setUp: (UserRecord) -> Unit = {}): Triple<UserRecord, UserRecord, MainActivity> {
        val (ben, carl) = listOf("Ben", "Carl").map { n -> TestBackend.newUser { name = n; gender = 1 } }
        setUp(ben)
        val main = started.startMain()
        val finder = main.finder()
        app.waitFor { finder.isResumed && finder.allCardsFragment.getTopUserCardView()?.currentDataList?.isNotEmpty() == true }
        assertEquals(ben.id, finder.allCardsFragment.topCardUserId())
        return Triple(ben, carl, main)
    }

    @Test
    fun aMessageFromTheCardGoesToItsUser() {
        val (ben, carl, main) = startWithBensCardOnTop()
        val finder = main.finder()
        val card = finder.allCardsFragment.getTopUserCardView()!!
        val sections = card.currentDataList!!
        assertTrue(sections.first() is ScrollableCardItem.ScrollablePhotosItem)
        val box = sections.indexOfFirst { it is ScrollableCardItem.ScrollableDirectMessageItem }
        assertTrue(sections.any { it is ScrollableCardItem.ScrollablePrivacyBinder })

        val recycler: RecyclerView = card.cardViewRecyclerView
        recycler.scrollToPosition(box)
        app.waitFor { recycler.findViewHolderForAdapterPosition(box) != null }
        val holder = recycler.findViewHolderForAdapterPosition(box) as ScrollableDirectMessageViewHolder
        holder.directInput.setText("   ")
        app.tap(holder.directSendBtn) // blank: nothing is sent
        holder.directInput.setText("Hi Ben")
        app.tap(holder.directSendBtn)
        app.waitFor { TestBackend.state { messages.isNotEmpty() } }
        assertEquals(listOf(ben.id to "Hi Ben"), TestBackend.state { messages.map { it.receiverId to it.text } })
        assertTrue(TestBackend.state { messages.none { it.receiverId == carl.id } })

        // The message is a major crush: without premium one a day, the next one opens the promo instead
        // (once the app has counted the first, when the server's answer is in).
        app.waitFor { runBlocking { !finder.viewModel.majorCrushService.canUserUseFeature(MajorCrushService.MajorCrush(ben.id, null)) } }
        holder.directInput.setText("Hi again")
        app.tap(holder.directSendBtn)
        assertEquals(65, started.stacked<DynamicPromoFragment>(main).requireArguments().getInt("ARG_TAG_PURCHASE_CONTEXT"))
        assertEquals(1, TestBackend.state { messages.size })
    }

    @Test
    fun theCardsBlockOrReportReportsAndBlocksItsUser() {
        val (ben, carl, main) = startWithBensCardOnTop()
        val finder = main.finder()
        val card = finder.allCardsFragment.getTopUserCardView()!!
        // The card's privacy section: "Block or report" opens the report sheet over the cards; a reason
        // picked reports and blocks Ben, and his card goes for Carl's.
        val privacy = card.currentDataList!!.indexOfFirst { it is ScrollableCardItem.ScrollablePrivacyBinder }
        val recycler: RecyclerView = card.cardViewRecyclerView
        recycler.scrollToPosition(privacy)
        app.waitFor { recycler.findViewHolderForAdapterPosition(privacy) != null }
        val report = (recycler.findViewHolderForAdapterPosition(privacy) as ScrollablePrivacyViewHolder).binder.reportBtn
        app.waitFor { report.hasOnClickListeners() }
        app.tap(report)
        var found: ReportProfileFragment? = null
        app.waitFor { found = finder.allCardsFragment.childFragmentManager.findFragmentByTag("Report") as ReportProfileFragment?; (found?.reportProfileViewImpl?.binder?.recycler?.adapter?.itemCount ?: 0) > 0 }
        assertEquals(ben.id, found!!.requireArguments().getLong("user"))
        val reasons = found!!.reportProfileViewImpl.binder.recycler!!
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        reasons.layout(0, 0, 1080, reasons.measuredHeight)
        app.tap(reasons.findViewHolderForAdapterPosition(0)!!.itemView)
        app.waitFor { TestBackend.state { blacklists[app.owner.id]?.contains(ben.id) == true && complaints.isNotEmpty() } }
        assertEquals(ben.id, TestBackend.state { complaints.single().userId })
        app.waitFor { finder.allCardsFragment.topCardUserId() == carl.id }
    }

    @Test
    fun theCardsCompatibilityTakesTheQuizsScore() {
        // Ann and Ben took the quiz and gave the same answer to one question of two: his card shows 50%.
        val (ben, _, main) = startWithBensCardOnTop { b ->
            TestBackend.state { compatAnswers[app.owner.id] = linkedMapOf(1 to 11, 2 to 21); compatAnswers[b.id] = linkedMapOf(1 to 11, 2 to 22) }
        }
        val cards = main.finder().allCardsFragment
        val card = cards.getTopUserCardView()!!
        fun compatibility() = card.currentDataList!!.filterIsInstance<ScrollableCardItem.ScrollableCompatibilityItem>().single().profile
        assertEquals(ben.id to 50, compatibility().let { it.id to it.compatibilityPercent })
        // Ben meanwhile answers the second question as Ann did. The section's button opens the quiz on Ben, which shows the
        // server's result (the answers both gave, the same two of two), and the card's score follows it.
        TestBackend.state { compatAnswers[ben.id]!![2] = 21 }
        var quiz: CompatQuizFragment? = null
        main.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) { if (f is CompatQuizFragment) quiz = f }
        }, true)
        val section = card.currentDataList!!.indexOfFirst { it is ScrollableCardItem.ScrollableCompatibilityItem }
        val recycler: RecyclerView = card.cardViewRecyclerView
        recycler.scrollToPosition(section)
        app.waitFor { recycler.findViewHolderForAdapterPosition(section) != null }
        app.tap((recycler.findViewHolderForAdapterPosition(section) as ScrollableCompatibilityViewHolder).binder.btnAction!!)
        app.waitFor { quiz != null }
        assertEquals(ben.id, quiz!!.requireArguments().getLong("ARG_TAG_USER_ID"))
        fun result() = quiz!!.childFragmentManager.findFragmentByTag("CompatQuizResultFragment")?.view
            ?.let { Layouts.views(Layouts.laidOut(it)) }.orEmpty().filterIsInstance<TextView>().map { it.text.toString() }
        app.waitFor { result().containsAll(listOf("Yes", "Morning", "You gave the same answer to 2 of 2 questions")) }
        app.waitFor { compatibility().compatibilityPercent == 100 }
    }

    @Test
    fun aNegativeQuizScoreTakesTheCompatibilityOffTheCard() {
        val (_, _, main) = startWithBensCardOnTop { b ->
            TestBackend.state { compatAnswers[app.owner.id] = linkedMapOf(1 to 11, 2 to 21); compatAnswers[b.id] = linkedMapOf(1 to 11, 2 to 22) }
        }
        val cards = main.finder().allCardsFragment
        val card = cards.getTopUserCardView()!!
        fun hasCompatibility() = card.currentDataList!!.any { it is ScrollableCardItem.ScrollableCompatibilityItem }
        assertTrue(hasCompatibility())
        // A negative score stands for no compatibility, as the card's list leaves it out.
        ProfileNavigationHandler(cards).invoke(-1)
        app.waitFor { !hasCompatibility() }
    }

    @Test
    fun theCardShowsItsUsersVerificationAndInstagram() {
        // Ben sent a selfie for photo verification and linked Instagram.
        val (_, _, main) = startWithBensCardOnTop { b ->
            TestBackend.state { selfies[b.id] = mutableListOf(nextPhotoId++); instagramLinks[b.id] = InstagramAccount("ben.pics", (1..3).map { artUrl("instagram$it") }) }
        }
        val card = main.finder().allCardsFragment.getTopUserCardView()!!
        val recycler: RecyclerView = card.cardViewRecyclerView
        fun holderOf(section: (Any) -> Boolean): RecyclerView.ViewHolder {
            val at = card.currentDataList!!.indexOfFirst(section)
            assertTrue(at >= 0)
            recycler.scrollToPosition(at)
            app.waitFor { recycler.findViewHolderForAdapterPosition(at) != null }
            return recycler.findViewHolderForAdapterPosition(at)!!
        }
        val verification = holderOf { it is ScrollableCardItem.ScrollableVerificationItem } as ScrollableVerificationViewHolder
        assertEquals(View.VISIBLE, verification.verificationInfoBinder.vgPhotoContainer.visibility)
        // His Instagram photos come in once loaded.
        app.waitFor { card.currentDataList!!.any { it is ScrollableCardItem.ScrollableInstagramItem } }
        assertEquals(3, card.currentDataList!!.filterIsInstance<ScrollableCardItem.ScrollableInstagramItem>().single().instagramItem.photos.sumOf { it.images.size })
        assertEquals(View.VISIBLE, holderOf { it is ScrollableCardItem.ScrollableInstagramItem }.itemView.findViewById<View>(R.id.instagram_root_container).visibility)
        // A tap on one of his Instagram photos opens the viewer with the code whose return MainActivity scrolls back to the Instagram section (2553).
        val instagram = holderOf { it is ScrollableCardItem.ScrollableInstagramItem }.itemView
        app.waitFor { instagram.findViewById<View>(R.id.img_instagram_photo) != null }
        app.tap(instagram.findViewById(R.id.img_instagram_photo))
        assertEquals(2553, org.robolectric.Shadows.shadowOf(main).nextStartedActivityForResult.requestCode)
        // Ann, who linked no Instagram, taps the section's connect button: Instagram's sign-in opens over the finder.
        app.tap(holderOf { it is ScrollableCardItem.ScrollableInstagramItem }.itemView.findViewById<View>(R.id.connect))
        app.waitFor { main.finder().childFragmentManager.findFragmentById(R.id.finderRoot) is InstagramAuthFragment }
    }

    @Test
    fun theHelperCardComesFirstAndItsLikeEndsTheHelperFlow() {
        TestBackend.state { onboardingHelperEnabled = true }
        val ben = TestBackend.newUser { name = "Ben"; gender = 1 }
        val helperId = TestBackend.state { supportUser.id }
        val activity = started.startMain()
        val finder = activity.finder()
        // The helper's card shows on top (its view is made before the card is bound to it).
        app.waitFor { finder.isResumed && finder.allCardsFragment.view?.let { views<ScrollableHelperCardView>(it) }?.isNotEmpty() == true &&
            finder.allCardsFragment.topCardUserId() == helperId }
        // The helper's welcome screen opens over the finder; its Continue closes it.
        app.waitFor { activity.supportFragmentManager.fragments.any { it is FinderHelperWelcomeScreen } }
        val welcome = activity.supportFragmentManager.fragments.filterIsInstance<FinderHelperWelcomeScreen>().single()
        app.waitFor { "Continue" in ComposeNodes.texts(ComposeNodes.nodes(welcome.requireView())) }
        ComposeNodes.click(ComposeNodes.nodes(welcome.requireView()), "Continue")
        app.waitFor { welcome.isRemoving || !welcome.isAdded }
        val card = views<ScrollableHelperCardView>(finder.allCardsFragment.requireView()).single()
        val list = views<RecyclerView>(card).first()
        app.waitFor { (list.adapter?.itemCount ?: 0) > 1 }
        assertTrue((list.adapter as ListAdapter<*, *>).currentList.first() is ScrollableCardItem.ScrollableHelperPhotoItem)

        // Down the card, its like button comes up under its tooltip.
        list.scrollBy(0, 600)
        app.waitFor { "Like to match" in ComposeNodes.texts(ComposeNodes.nodes(card)) }
        tapUnder(card, "Like to match", 50)
        app.waitFor { TestBackend.state { app.owner.id in finderHelperFinished } }
        app.waitFor { finder.allCardsFragment.topCardUserId() == ben.id }
        assertTrue("the helper gets no like", TestBackend.state { likes.none { it.toUserId == helperId } })
    }

    private inline fun <reified T : View> views(view: View): List<T> = Layouts.views(view).filterIsInstance<T>()

    /** A finger on the Compose button [dp] under the text [above] (the button shows no text of its own). */
    private fun tapUnder(view: View, above: String, dp: Int) {
        val root = views<View>(view).first { it is ViewRootForTest }
        // Compose lays out on a drawn frame, and nothing is drawn here: a layout pass of its own.
        root.forceLayout()
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(root.left, root.top, root.right, root.bottom)
        val bounds = ComposeNodes.nodes(view).first { above in ComposeNodes.texts(listOf(it)) }.boundsInRoot
        val at = IntArray(2).also { root.getLocationInWindow(it) }
        val x = bounds.center.x + at[0]
        val y = bounds.bottom + dp * root.resources.displayMetrics.density + at[1]
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val event = MotionEvent.obtain(t, t, action, x, y, 0)
            event.offsetLocation(-at[0].toFloat(), -at[1].toFloat())
            root.dispatchTouchEvent(event)
        }
    }
}
