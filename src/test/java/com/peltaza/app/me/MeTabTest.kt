package com.peltaza.app.me

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.facebook.FacebookActivity
import com.google.android.material.appbar.AppBarLayout
import com.peltaza.app.R
import com.peltaza.app.auth.phone.ui.PinEnterView
import com.peltaza.app.leaderboard.ui.LeaderBoardFragment
import com.peltaza.app.leaderboard.ui.adapter.viewholder.ProfileLeaderBoardViewHolder
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.me.ideas.IdeasTabsFragment
import com.peltaza.app.profile.verification.VerificationListFragment
import com.peltaza.app.profile.verification.adapter.VerificationAdapter
import com.peltaza.app.profile.verification.adapter.VerificationItem
import com.peltaza.app.profile.verification.adapter.viewholder.PhoneCardHolder
import com.peltaza.app.profile.verification.adapter.viewholder.VerifiedCardHolder
import com.peltaza.app.profile.verification.popup.VerificationEmailDialogFragment
import com.peltaza.app.profile.verification.popup.VerificationPhoneDialogFragment
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.testing.FacebookGraph
import com.peltaza.app.testing.Layouts.apart
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.Layouts.rect
import com.peltaza.app.testing.Layouts.views
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The Me tab from the app's start: the tab shows the signed-in owner's name and menu from the server (no counters, no
 * roulette); the server's personalized promo opens its link (the profile checklist), the rows their screens (verification,
 * whose phone and e-mail cards open their popups, the country picked in the phone popup shows on its card, and the phone code
 * screen shows a wrong code refused and its edit number reopens the phone popup, and the Facebook card's sign-in verifies the owner; ideas;
 * the premium store's in PremiumStoreTest). A follower shows the counters; the followers counter opens the owner's
 * followers, where a row's button follows that user back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class MeTabTest {
    private val started = StartedApp { name = "Ann"; gender = 2; email = "ann@example.com" }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun meTabShowsTheOwnerAndItsMenuRowsOpenTheirScreens() {
        TestBackend.state { personalizedPromos[app.owner.id] = listOf(mapOf("type" to "profile", "color" to "#6236ff",
            "fontColor" to "#ffffff", "title" to "Complete your profile", "deeplinkUrl" to "peltaza://local/userProfileCompletion")) }
        val main = started.startMain()
        val me = started.meTab(main)
        val view = me.requireView()
        app.waitFor { me.title.text.toString() == "Ann" }
        assertEquals("Ann", me.titleName.text.toString())
        // Under the promos' header row (no experiences) the rows mapToUi always builds.
        val menu = view.findViewById<RecyclerView>(R.id.meRecycler)
        fun promo() = menu.getChildAt(0)?.findViewById<TextView?>(R.id.tvTitle)
        app.waitFor { rows(menu).keys.toList() == listOf("Premium store", "Verification", "Ideas") && promo()?.text.toString() == "Complete your profile" }
        // No followers, following or gifters: the counters row stays hidden.
        assertFalse(view.findViewById<View>(R.id.meCountersContainer).isShown())
        // No roulette in the funnel settings: the roulette button is hidden and sharing stays.
        app.waitFor { !me.vgRouletteButtonContainer.isShown() }
        assertEquals(true, me.shareBtn.isShown())
        // Share and settings show their art (a plain placeholder where there is none).
        assertTrue((me.shareBtn as ImageView).drawable != null && (me.settingsBtn as ImageView).drawable != null)

        // The promo's card holds its title (the card is what a tap opens).
        val card = menu.getChildAt(0).findViewById<View>(R.id.parent)
        assertTrue(rect(card, card.findViewById(R.id.tvTitle)).height() > 0)
        app.tap(card)
        val checklist = started.stacked<ProfileCompletionChecklistFragment>(main)
        app.waitFor { checklist.isResumed }
        assertTrue(checklist.requireView().findViewById<ImageView>(R.id.btnClose).drawable != null)
        main.onBackPressed()
        app.waitFor { !checklist.isAdded }
        // Back on the tabs, the bottom bar shows again.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bottom_navigation).visibility)
        app.tap(rows(menu).getValue("Verification"))
        val verification = started.stacked<VerificationListFragment>(main)
        app.waitFor { verification.isResumed }
        // Its phone card's popup: the country code opens the country search.
        val cards = verification.requireView().findViewById<RecyclerView>(R.id.verification_recycler)
        val items = { (cards.adapter as VerificationAdapter).currentList }
        fun card(type: Class<*>): View = card(cards, type)!!
        fun child(tag: String) = verification.childFragmentManager.findFragmentByTag(tag)?.takeIf { it.isResumed }
        app.waitFor { items().any { it is VerificationItem.PhoneItem } }
        // The cards are as tall as their content: more than one is laid out within the list's height.
        assertEquals(true, items().size > 1 && holders(cards).size > 1)
        // On a 1080x1920 screen the cards lie under the toolbar, and the phone card's title, text and number each have a place of their own.
        laidOut(verification.requireView())
        assertTrue(verification.requireView().findViewById<View>(R.id.toolbar).bottom in 1..cards.top)
        // Its toolbar shows the back arrow that its navigation tap goes back with.
        assertTrue(verification.requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon != null)
        assertTrue(apart(card(VerificationItem.PhoneItem::class.java), R.id.title_card, R.id.content_text, R.id.phone_input))
        // The photo card's tutorial picture and arrow show their art, each with a size.
        val photo = card(VerificationItem.PhotoItem::class.java)
        assertTrue(listOf(R.id.content_tutorial, R.id.arrow_up).all { photo.findViewById<ImageView>(it).drawable != null && !rect(photo, photo.findViewById(it)).isEmpty })
        // The e-mail, phone and Facebook cards show (with a place) only views their holders use.
        assertTrue(shown(card(VerificationItem.EmailItem::class.java)).all { it in setOf(R.id.icon_card, R.id.title_card, R.id.content_email) })
        assertTrue(shown(card(VerificationItem.PhoneItem::class.java)).all { it in setOf(R.id.icon_card, R.id.title_card, R.id.content_text, R.id.phone_input) })
        assertTrue(shown(card(VerificationItem.FacebookItem::class.java)).all { it in setOf(R.id.icon_card, R.id.title_card, R.id.verify_facebook_btn) })
        app.tap(card(VerificationItem.PhoneItem::class.java))
        app.waitFor { child("VerificationPhoneDialogFragment") != null }
        app.tap((child("VerificationPhoneDialogFragment") as VerificationPhoneDialogFragment).phoneInput.phoneCodeView)
        app.waitFor { child("CountrySearchFragment") != null }
        // France picked (B, Brazil, F, France) reopens the popup; the number sent there opens the code screen, whose
        // number's row (edit number) reopens the popup, which a tap outside closes.
        val countries = (child("CountrySearchFragment")!!.requireView() as ViewGroup).getChildAt(1) as RecyclerView
        app.waitFor { countries.findViewHolderForAdapterPosition(3)?.itemView?.hasOnClickListeners() == true }
        app.tap(countries.findViewHolderForAdapterPosition(3)!!.itemView)
        app.waitFor { (child("VerificationPhoneDialogFragment") as VerificationPhoneDialogFragment?)?.phoneInput?.phoneCodeView?.text?.endsWith("+33") == true }
        // The phone card shows France too; the popup closed, a tap on the card is tracked again (the reopen was not) and reopens it.
        app.waitFor { (cards.getChildViewHolder(card(VerificationItem.PhoneItem::class.java)) as PhoneCardHolder).phoneInput.phoneCodeView.text.endsWith("+33") }
        (child("VerificationPhoneDialogFragment") as VerificationPhoneDialogFragment).dialog!!.cancel()
        app.waitFor { child("VerificationPhoneDialogFragment") == null }
        app.tap(card(VerificationItem.PhoneItem::class.java))
        app.waitFor { child("VerificationPhoneDialogFragment") != null && TestBackend.state { events.count { it.action == "click_verificaton_mobile" } } == 2 }
        val popup = child("VerificationPhoneDialogFragment") as VerificationPhoneDialogFragment
        popup.phoneInput.phoneCodeInput.setText("612345678")
        app.tap(popup.sendButton)
        app.waitFor { child("PhoneValidationFragment")?.view != null }
        // A wrong code: the code screen says so and clears its cells for another try.
        val code = views(child("PhoneValidationFragment")!!.requireView())
        val pins = code.filterIsInstance<PinEnterView>().single()
        (pins.getChildAt(0) as EditText).setText(TestBackend.state { smsOutbox.last().code }.map { if (it == '1') '2' else '1' }.joinToString(""))
        app.waitFor { code.any { it is TextView && it.isShown && it.text.toString() == "Wrong code" } }
        app.waitFor { (pins.getChildAt(0) as EditText).text.isEmpty() }
        app.tap((child("PhoneValidationFragment")!!.requireView() as ViewGroup).getChildAt(3))
        app.waitFor { child("VerificationPhoneDialogFragment") != null && verification.childFragmentManager.backStackEntryCount == 0 }
        (child("VerificationPhoneDialogFragment") as VerificationPhoneDialogFragment).dialog!!.cancel()
        // The e-mail card's popup sends the e-mail typed to the server, which writes to it.
        app.tap(card(VerificationItem.EmailItem::class.java))
        app.waitFor { child("VerificationEmailDialogFragment") != null }
        val email = child("VerificationEmailDialogFragment") as VerificationEmailDialogFragment
        email.emailInput.setText("ann.new@example.com")
        app.tap(email.verifyBtn)
        app.waitFor { child("ConfirmEmailVer2Fragment") != null }
        assertEquals("ann.new@example.com", TestBackend.state { mailOutbox.last().to })
        main.onBackPressed()
        app.waitFor { verification.childFragmentManager.backStackEntryCount == 0 }
        main.onBackPressed()
        app.waitFor { !verification.isAdded }
        app.tap(rows(menu).getValue("Ideas"))
        app.waitFor { started.stacked<IdeasTabsFragment>(main).isResumed }
    }

    @Test
    fun aPromoWithoutColorsShowsInTheDefaultOnes() {
        TestBackend.state { personalizedPromos[app.owner.id] = listOf(mapOf("type" to "profile", "title" to "Complete your profile")) }
        val menu = started.meTab(started.startMain()).requireView().findViewById<RecyclerView>(R.id.meRecycler)
        fun promo() = menu.getChildAt(0)?.findViewById<TextView?>(R.id.tvTitle)
        app.waitFor { promo()?.text.toString() == "Complete your profile" }
        assertEquals(Color.WHITE, promo()!!.currentTextColor)
    }

    @Test
    fun verifiedPhoneShowsInTheVerificationListsVerifiedBlock() {
        // The owner's phone, as the stand-in records a verified one; e-mail, photo and Facebook stay unverified.
        TestBackend.state { app.owner.nationCode = 44; app.owner.phone = "7700900123" }
        val main = started.startMain()
        val me = started.meTab(main)
        val menu = me.requireView().findViewById<RecyclerView>(R.id.meRecycler)
        app.waitFor { me.title.text.toString() == "Ann" && "Verification" in rows(menu) }
        app.tap(rows(menu).getValue("Verification"))
        val verification = started.stacked<VerificationListFragment>(main)
        app.waitFor { verification.isResumed }
        val cards = verification.requireView().findViewById<RecyclerView>(R.id.verification_recycler)
        fun card(type: Class<*>): View? = card(cards, type)
        app.waitFor { card(VerificationItem.VerifiedItem::class.java) != null }
        // The verified block's rows: the mobile number's, its icon and text apart.
        val block = cards.getChildViewHolder(card(VerificationItem.VerifiedItem::class.java)!!) as VerifiedCardHolder
        val row = (1 until block.verifiedContent.childCount).map { block.verifiedContent.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.text).text.toString() == verification.getString(R.string.mobile_number) }
        assertTrue(row.findViewById<ImageView>(R.id.icon).drawable != null && apart(row, R.id.icon, R.id.text))
        // Only the phone verified: the alternative card shows its Verify, with a place.
        val alternative = card(VerificationItem.AlternativeVerificationItem::class.java) as ViewGroup
        assertTrue((alternative.getChildAt(0) as TextView).text.toString() == "Verify" && shown(alternative).size == 1)
    }

    /** The Facebook card's button signs in on Facebook's own screen (the SDK's): the server links the account, and Facebook moves into the verified block. */
    @Test
    fun facebookSignInVerifiesTheOwner() {
        TestBackend.state { facebookTokens["fb-token-1"] = "10158" }
        FacebookGraph.start()
        val main = started.startMain()
        val me = started.meTab(main)
        val menu = me.requireView().findViewById<RecyclerView>(R.id.meRecycler)
        app.waitFor { me.title.text.toString() == "Ann" && "Verification" in rows(menu) }
        app.tap(rows(menu).getValue("Verification"))
        val verification = started.stacked<VerificationListFragment>(main).also { app.waitFor { it.isResumed } }
        val cards = verification.requireView().findViewById<RecyclerView>(R.id.verification_recycler)
        app.waitFor { card(cards, VerificationItem.FacebookItem::class.java) != null }
        app.tap(card(cards, VerificationItem.FacebookItem::class.java)!!.findViewById(R.id.verify_facebook_btn))
        val login = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(FacebookActivity::class.java.name, login.component!!.className)
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, FacebookGraph.signedIn(login, "fb-token-1", "10158"))
        app.waitFor { card(cards, VerificationItem.FacebookItem::class.java) == null && card(cards, VerificationItem.VerifiedItem::class.java) != null }
        val block = cards.getChildViewHolder(card(cards, VerificationItem.VerifiedItem::class.java)!!) as VerifiedCardHolder
        assertTrue((1 until block.verifiedContent.childCount).any { block.verifiedContent.getChildAt(it).findViewById<TextView>(R.id.text).text.toString() == "Facebook" })
        assertEquals("10158", TestBackend.state { app.owner.facebookId })
    }

    @Test
    fun followersCounterOpensTheOwnersFollowers() {
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        TestBackend.state { streamFollows.getOrPut(bob.id) { LinkedHashSet() }.add(app.owner.id) }
        val main = started.startMain()
        val view = started.meTab(main).requireView()
        app.waitFor { view.findViewById<View>(R.id.meCountersContainer).isShown() }
        // The header collapsed hides the counters row; expanded again, it shows it again.
        val appBar = view.findViewById<AppBarLayout>(R.id.meAppBar)
        appBar.setExpanded(false, false)
        app.waitFor { !view.findViewById<View>(R.id.meCountersContainer).isShown() }
        appBar.setExpanded(true, false)
        app.waitFor { view.findViewById<View>(R.id.meCountersContainer).isShown() }
        app.tap(view.findViewById(R.id.followersContainer))
        val board = started.stacked<LeaderBoardFragment>(main)
        // Followers: Bob, not followed back; his row's button follows him.
        fun bobRow() = board.childFragmentManager.findFragmentByTag("f0")?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.let { holders(it) }
            ?.filterIsInstance<ProfileLeaderBoardViewHolder>()?.firstOrNull { it.userName.text.toString() == "Bob" }
        app.waitFor { bobRow() != null }
        // The list's first layout counts as a scroll down: the owner's row under it slides (translation_downwards).
        assertTrue(board.childFragmentManager.findFragmentByTag("f0")!!.requireView().findViewById<View>(R.id.vgMe).animation is TranslateAnimation)
        app.tap(bobRow()!!.btnAction)
        app.waitFor { TestBackend.state { streamFollows[app.owner.id].orEmpty() == setOf(bob.id) } }
    }

    /** The menu's rows by title, laid out as on a screen. */
    private fun rows(menu: RecyclerView): Map<String, View> = holders(menu).map { it.itemView }
        .mapNotNull { row -> row.findViewById<TextView?>(R.id.title)?.let { it.text.toString() to row } }.toMap()

    /** The verification list's card of [type], if listed; a card fills the list's height, so the one wanted is scrolled to. */
    private fun card(cards: RecyclerView, type: Class<*>): View? = (cards.adapter as VerificationAdapter).currentList.indexOfFirst { type.isInstance(it) }
        .takeIf { it >= 0 }?.let { at -> cards.scrollToPosition(at); holders(cards); cards.findViewHolderForAdapterPosition(at)?.itemView }

    /** The ids of [card]'s own views that show, each with a place, as last laid out. */
    private fun shown(card: View): List<Int> = (0 until (card as ViewGroup).childCount).map { card.getChildAt(it) }
        .filter { it.isShown && !rect(card, it).isEmpty }.map { it.id }

    /** The holders of [list]'s rows, laid out as on a screen. */
    private fun holders(list: RecyclerView): List<RecyclerView.ViewHolder> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
    }
}
