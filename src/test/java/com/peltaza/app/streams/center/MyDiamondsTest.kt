package com.peltaza.app.streams.center

import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.auth.phone.adapter.vh.ItemViewHolder
import com.peltaza.app.phone.CountrySearchFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.streams.components.center.StreamingCenterFragment
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsClaimConfirmDialogFragment
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsFragment
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsRewardAdapter
import com.peltaza.app.streams.components.center.refferal.presentation.main.StreamReferralFragment
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationFragment
import com.peltaza.app.streams.components.payment.presentation.payment_info.PaymentInfoFragment
import com.peltaza.app.streams.components.payment.presentation.paypal_method.PayPalPaymentMethodFragment
import com.peltaza.app.streams.components.payment.presentation.success.PaymentRequestSuccessFragment
import com.peltaza.app.streams.components.payment.presentation.wire_method.WirePaymentMethodFragment
import com.peltaza.app.streams.components.payment.presentation.wire_method.form.SwiftOrRoutingNumberFormFragment
import com.peltaza.app.streams.components.payment.presentation.wire_method.number.WireIBANOrAccountNumberFragment
import com.peltaza.app.streams.components.payment.presentation.wire_method.send_via.WireSendPaymentViaFragment
import com.peltaza.app.streams.components.center.refferal.presentation.members.StreamReferralMembersListFragment
import com.peltaza.app.stubs.backend.CashRewardRecord
import com.peltaza.app.stubs.backend.DiamondExchangeRecord
import com.peltaza.app.stubs.backend.GiftRecord
import com.peltaza.app.stubs.backend.ReferralRecord
import com.peltaza.app.stubs.backend.SentGiftRecord
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.Layouts.rect
import com.peltaza.app.testing.StartedApp
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

/**
 * The streaming center (diamonds, cash-out, referral), from the app's start: the my_diamonds link opens
 * MyDiamondsFragment; the streaming center (which nothing the app builds opens: the Me list has no row for
 * it) is stacked over the tabs as the Me list's observer would stack it. The
 * owner's diamonds buy a feature after a confirmation, a reward costing more than is left cannot be
 * claimed, and a cash-out takes the diamonds and shows the payout in progress (through the payout
 * form when the settings ask for it, which refuses a wrong entry and shows the server's refusal); the referral tab shows the
 * owner's code, link, members and earnings (the members' page view tracked), and takes another streamer's code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class MyDiamondsTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun diamondsBuyFeaturesAndCashOut() {
        val owner = app.owner
        TestBackend.state {
            diamonds[owner.id] = 1500
            diamondExchanges.add(DiamondExchangeRecord(1, "rollback", "3 rewinds", 3, 500))
            diamondExchanges.add(DiamondExchangeRecord(2, "boost", "2 boosts", 2, 1200))
            cashRewards.add(CashRewardRecord(7, "$10", "9 EUR", 1000))
        }
        val main = started.startMain()
        started.openLink("my_diamonds")
        val screen = started.stacked<MyDiamondsFragment>(main)
        val exchange = { screen.requireView().findViewById<RecyclerView>(R.id.recyclerViewExchangeRewards) }
        val cash = { screen.requireView().findViewById<RecyclerView>(R.id.recyclerViewCashRewards) }
        app.waitFor { screen.view != null && exchange().adapter?.itemCount == 2 && cash().adapter?.itemCount == 1 }

        app.tap(claim(exchange(), 0))
        confirm(screen)
        app.waitFor { TestBackend.state { diamonds[owner.id] } == 1000L }
        assertEquals(3, TestBackend.state { featureCounts[owner.id]?.get("rollback") })
        // 1000 left: the 1200 reward cannot be claimed any more.
        app.waitFor { !claim(exchange(), 1).isEnabled }

        app.tap(claim(cash(), 0))
        confirm(screen)
        app.waitFor { TestBackend.state { paymentRequests.size } == 1 }
        assertEquals(0L, TestBackend.state { diamonds[owner.id] })
        app.waitFor { screen.requireView().findViewById<View>(R.id.btnOpenChatWithSupport).visibility == View.VISIBLE }
        app.waitFor { !claim(exchange(), 0).isEnabled }
    }

    @Test
    fun supportButtonGoesOnceThePayoutIsPaid() {
        TestBackend.state {
            diamonds[app.owner.id] = 2500
            diamondExchanges.add(DiamondExchangeRecord(1, "rollback", "3 rewinds", 3, 500))
            cashRewards.add(CashRewardRecord(7, "$10", "9 EUR", 1000))
        }
        val main = started.startMain()
        started.openLink("my_diamonds")
        val screen = started.stacked<MyDiamondsFragment>(main)
        val list = { id: Int -> screen.requireView().findViewById<RecyclerView>(id) }
        val support = { screen.requireView().findViewById<View>(R.id.btnOpenChatWithSupport) }
        fun claimFirst(id: Int) {
            app.waitFor { screen.view != null }
            app.tap(claim(list(id), 0))
            confirm(screen)
        }
        claimFirst(R.id.recyclerViewCashRewards)
        app.waitFor { support().visibility == View.VISIBLE }
        // Paid: the next reload (after an exchange) lists the cash rewards again, without the support button.
        TestBackend.state { paymentRequests.single().status = 3 }
        claimFirst(R.id.recyclerViewExchangeRewards)
        app.waitFor { list(R.id.recyclerViewCashRewards).visibility == View.VISIBLE }
        assertEquals(View.GONE, support().visibility)
    }

    /** The claim button of [list]'s reward at [position], once that row is bound. */
    private fun claim(list: RecyclerView, position: Int): Button {
        app.waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return (list.findViewHolderForAdapterPosition(position) as MyDiamondsRewardAdapter.RewardViewHolder).btnClaim
    }

    /** Confirms the claim dialog [screen] shows. */
    private fun confirm(screen: MyDiamondsFragment) {
        val tag = "MyDiamondsClaimConfirmDialogFragment"
        app.waitFor { (screen.childFragmentManager.findFragmentByTag(tag) as? MyDiamondsClaimConfirmDialogFragment)?.view != null }
        app.tap((screen.childFragmentManager.findFragmentByTag(tag) as MyDiamondsClaimConfirmDialogFragment).btnPositive)
    }

    /** The streaming center over the started app's tabs, as the Me list's observer opens it (MeFragmentObservers). */
    private fun openCenter(): StreamingCenterFragment = StreamingCenterFragment().also { started.startMain().stackFragment(it) }

    /** The [T] shown in [host]'s children, once its layout is in. */
    private inline fun <reified T : Fragment> shown(host: Fragment, layoutId: Int): T {
        app.waitFor { host.isAdded && host.childFragmentManager.fragments.any { it is T && it.view?.findViewById<View>(layoutId) != null } }
        return host.childFragmentManager.fragments.first { it is T } as T
    }

    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        app.waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun referralTabShowsCodeMembersAndEarnings() {
        val owner = app.owner
        val member = TestBackend.newUser { name = "Bea" }
        TestBackend.state {
            referrals.add(ReferralRecord(owner.id, member.id, now() - 60))
            sentGifts.add(SentGiftRecord(1, member.id, GiftRecord(1, "Rose", 500), 1, "stream", now()))
        }
        val center = openCenter()
        val list = shown<StreamReferralFragment>(center, R.id.recyclerView).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Members count, code input, earnings (10% of the member's 500), members, conditions, own code.
        app.waitFor { list.adapter?.itemCount == 6 }
        assertEquals("Members: 1", text(row(list, 0), R.id.tvMembersCount))
        // The members count row is not the code input: it holds no Apply button of its own.
        assertNull(row(list, 0).findViewById<View>(R.id.btnApply))
        assertEquals("50", text(row(list, 2), R.id.tvAllTimeCount))
        assertEquals("Bea", text(row(row(list, 3).findViewById(R.id.recyclerView), 0), R.id.tvSubtitle))
        assertEquals("Your code: PZ${owner.id}", text(row(list, 5), R.id.tvCode))
        assertEquals(View.VISIBLE, center.btnInviteMembers!!.visibility)
        app.tap(center.btnInviteMembers!!)
        val shared = shadowOf(center.requireActivity()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/invite/PZ${owner.id}"))

        // The owner applies another streamer's code: the code input goes.
        val inviter = TestBackend.newUser { name = "Cid" }
        row(list, 1).findViewById<EditText>(R.id.etReferralCode).setText("PZ${inviter.id}")
        app.tap(row(list, 1).findViewById(R.id.btnApply))
        app.waitFor { list.adapter?.itemCount == 5 }
        assertEquals(inviter.id, TestBackend.state { referrals.single { it.userId == owner.id }.inviterId })

        // The all-time earnings open the members who earned them.
        app.tap(row(list, 1).findViewById(R.id.cvAllTime))
        val members = shown<StreamReferralMembersListFragment>(center, R.id.recyclerView).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(center.requireView().findViewById<ImageView>(R.id.btnBack).drawable != null && shown<StreamReferralMembersListFragment>(center, R.id.recyclerView).requireView().findViewById<ImageView>(R.id.btnBack).drawable != null)
        assertEquals("Bea", text(row(members, 0), R.id.tvSubtitle))
        // A member without a button type (the list's members) has no chat button.
        assertNull(row(members, 0).findViewById<View>(R.id.btnAction))
        assertTrue(row(members, 0).findViewById<ImageView>(R.id.ivOnline).drawable != null)
        // The members' page view is tracked with its period.
        app.waitFor { TestBackend.state { events.any { it.action == "pageview_streamerCenterEarnings" && it.fields["data"] == "{\"detail_level\":\"all time\"}" } } }
    }

    /** The members list loaded again after a member took another name: the member's row shows it. */
    @Test
    fun aReloadedMembersListShowsAMembersNewName() {
        val member = TestBackend.newUser { name = "Bea" }
        TestBackend.state { referrals.add(ReferralRecord(app.owner.id, member.id, now() - 60)) }
        val center = openCenter()
        val list = shown<StreamReferralFragment>(center, R.id.recyclerView).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        app.waitFor { list.adapter?.itemCount == 6 }
        app.tap(row(list, 2).findViewById(R.id.cvAllTime))
        val screen = shown<StreamReferralMembersListFragment>(center, R.id.recyclerView)
        val members = screen.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("Bea", text(row(members, 0), R.id.tvSubtitle))

        TestBackend.state { users[member.id]!!.name = "Beatrice" }
        screen.viewModel.loadAllTimeMembers()
        // The list's diff is worked out off the main thread: the row shows the new name once it is in.
        app.waitFor { text(row(members, 0), R.id.tvSubtitle) == "Beatrice" }
    }

    /** The payout flow after claiming the $10 reward in the center's diamonds tab, with the server offering payouts by [method]. */
    private fun claimCash(method: String): PaymentAutomationFragment {
        TestBackend.state {
            diamonds[app.owner.id] = 1500
            if (cashRewards.isEmpty()) cashRewards.add(CashRewardRecord(7, "$10", "9 EUR", 1000))
            // Its streams settings, which the start loads, turn on the payout forms.
            payoutMethods.add(method)
        }
        val center = openCenter()
        shown<StreamReferralFragment>(center, R.id.recyclerView)
        center.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val cash = shown<MyDiamondsFragment>(center, R.id.recyclerViewCashRewards).requireView().findViewById<RecyclerView>(R.id.recyclerViewCashRewards)
        app.tap(row(cash, 0).findViewById(R.id.btnClaim))
        return shown(center, R.id.fragmentContainer)
    }

    @Test
    fun payoutFormRefusesAWrongEmailAndSendsARightOne() {
        val owner = app.owner
        val automation = claimCash("paypal")
        val center = automation.requireParentFragment()
        val methods = shown<PaymentInfoFragment>(automation, R.id.recyclerView).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(shown<PaymentInfoFragment>(automation, R.id.recyclerView).requireView().findViewById<ImageView>(R.id.btnBack).drawable != null)
        // The add-method row is its own, not the whole payment screen: it holds the PayPal entry with its words.
        row(methods, 0).run { assertTrue(findViewById<TextView>(R.id.tvPayPal).text.isNotEmpty() && findViewById<View>(R.id.btnNext) == null) }
        assertTrue(shown<PaymentInfoFragment>(automation, R.id.recyclerView).requireView().findViewById<TextView>(R.id.btnNext).run { text.isNotEmpty() && !isShown })
        app.tap(row(methods, 0).findViewById(R.id.tvPayPal))
        val form = shown<PayPalPaymentMethodFragment>(automation, R.id.btnNext).requireView()
        assertTrue(form.findViewById<ImageView>(R.id.btnBack).drawable != null)
        form.findViewById<EditText>(R.id.etName).setText("Ann Lee")
        form.findViewById<EditText>(R.id.etPaymentDestination).setText("ann.example.com")
        app.tap(form.findViewById(R.id.btnNext))
        assertEquals("Wrong format", form.findViewById<TextInputLayout>(R.id.ilPaymentDestination).error.toString())
        assertEquals(0, TestBackend.state { paymentRequests.size })

        // Refused by the server (the diamonds went meanwhile), its reason shows and the form stays.
        TestBackend.state { diamonds[owner.id] = 500 }
        form.findViewById<EditText>(R.id.etPaymentDestination).setText("ann@example.com")
        app.tap(form.findViewById(R.id.btnNext))
        app.waitFor { ShadowToast.getTextOfLatestToast() == "Not enough diamonds" }
        assertEquals(0, TestBackend.state { paymentRequests.size })

        TestBackend.state { diamonds[owner.id] = 1500 }
        app.tap(form.findViewById(R.id.btnNext))
        val success = shown<PaymentRequestSuccessFragment>(automation, R.id.btnOk).requireView()
        assertEquals("ann@example.com", TestBackend.state { paymentRequests.single().payment["email"] })
        assertEquals(500L, TestBackend.state { diamonds[owner.id] })
        // OK closes the flow and the diamonds tab shows the payout in progress.
        app.tap(success.findViewById(R.id.btnOk))
        app.waitFor { center.requireView().findViewById<View>(R.id.btnOpenChatWithSupport).visibility == View.VISIBLE }

        // Once paid, the next cash-out lists that PayPal account; Next shows only once it is chosen, and sends the payout there.
        TestBackend.state { paymentRequests.single().status = 3 }
        val next = claimCash("paypal")
        val info = shown<PaymentInfoFragment>(next, R.id.recyclerView).requireView()
        val saved = row(info.findViewById(R.id.recyclerView), 0)
        assertTrue(saved.findViewById<TextView>(R.id.tvPayPalName).isShown && !info.findViewById<View>(R.id.btnNext).isShown)
        app.tap(saved.findViewById(R.id.rbPayPal))
        app.tap(info.findViewById(R.id.btnNext))
        shown<PaymentRequestSuccessFragment>(next, R.id.btnOk)
        assertEquals(listOf("ann@example.com", "Ann Lee"), TestBackend.state { paymentRequests.last().payment.let { listOf(it["email"], it["name"]) } })
    }

    @Test
    fun wirePayoutGoesThroughTheAccountNumberAndRoutingNumberForms() {
        val automation = claimCash("wire")
        val methods = shown<PaymentInfoFragment>(automation, R.id.recyclerView).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        app.tap(row(methods, 0).findViewById(R.id.tvWire))
        // Account number (the list's second row), then the routing number (the send-via list's second row).
        val wire = shown<WirePaymentMethodFragment>(automation, R.id.recyclerView)
        app.tap(row(wire.requireView().findViewById(R.id.recyclerView), 1).findViewById(R.id.tvWireTypeName))
        val number = shown<WireIBANOrAccountNumberFragment>(wire, R.id.etNumber).requireView()
        number.findViewById<EditText>(R.id.etNumber).setText("12345678")
        assertTrue(number.findViewById<TextView>(R.id.btnNext).text.isNotEmpty())
        app.tap(number.findViewById(R.id.btnNext))
        val sendVia = shown<WireSendPaymentViaFragment>(wire, R.id.tvSentViaType).requireView()
        app.tap(row(sendVia.findViewById(R.id.recyclerView), 1).findViewById(R.id.tvSentViaType))
        val form = shown<SwiftOrRoutingNumberFormFragment>(wire, R.id.btnNext)
        // Each page (the wire pages' layouts inflated into their frames) covers the whole screen, and the pages under it, with a background of its own.
        val pages = listOf(automation.requireView()) + listOf(wire.requireView(), number, sendVia, form.requireView()).map { (it as ViewGroup).getChildAt(0) }
        laidOut(automation.requireView())
        assertTrue(pages.all { rect(automation.requireView(), it) == Rect(0, 0, 1080, 1920) && it.background.opacity == PixelFormat.OPAQUE && it.isClickable })
        // On a phone's screen the fields under the bank's country row show.
        form.requireView().run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920) }
        assertTrue(listOf(R.id.ilName, R.id.ilZipCode, R.id.btnNext).all { form.requireView().findViewById<View>(it).height > 0 })
        assertTrue(listOf(wire.requireView(), number, sendVia, form.requireView()).all { it.findViewById<ImageView>(R.id.btnBack).drawable != null })
        // Next before the countries are picked asks for them, with no format placeholder left in its words (they ended in "%1$s").
        assertTrue(form.requireView().findViewById<TextView>(R.id.btnNext).text.isNotEmpty())
        app.tap(form.requireView().findViewById(R.id.btnNext))
        assertEquals(false, '%' in ShadowToast.getTextOfLatestToast())

        // Each country row opens the country search; its list starts with the letter B's title, then Brazil, F, France.
        fun pickCountry(countryRow: Int, position: Int, typed: String? = null) {
            val nextAt = rect(laidOut(form.requireView()), form.requireView().findViewById(R.id.btnNext))
            app.tap(form.requireView().findViewById(countryRow))
            app.waitFor { form.childFragmentManager.fragments.lastOrNull() is CountrySearchFragment }
            val search = form.childFragmentManager.fragments.last().requireView() as ViewGroup
            // The search covers the whole form, whose fields keep their places under it.
            laidOut(form.requireView())
            assertEquals(listOf(Rect(0, 0, 1080, 1920), nextAt), listOf(rect(form.requireView(), search), rect(form.requireView(), form.requireView().findViewById(R.id.btnNext))))
            val countries = search.getChildAt(1) as RecyclerView
            // The loaded countries replace the placeholder rows; a row takes taps once bound to its country.
            app.waitFor { countries.findViewHolderForAdapterPosition(3)?.itemView?.hasOnClickListeners() == true }
            // Text typed in the search leaves the countries whose names hold it, with no letter titles.
            if (typed != null) {
                (((search.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1) as EditText).setText(typed)
                app.waitFor { countries.adapter!!.itemCount == 4 && !countries.hasPendingAdapterUpdates() && countries.findViewHolderForAdapterPosition(3)?.itemView?.hasOnClickListeners() == true }
                assertEquals(listOf("France", "Germany", "Japan", "Thailand"), (0 until 4).map { (countries.findViewHolderForAdapterPosition(it) as ItemViewHolder).ui.country.text.toString() })
            }
            app.tap(row(countries, position))
            app.waitFor { form.childFragmentManager.fragments.none { it is CountrySearchFragment } }
        }
        pickCountry(R.id.vgBankCountry, 1)
        pickCountry(R.id.vgRecipientCountry, 0, typed = "an")
        val view = form.requireView()
        // Each country row holds the country it shows.
        assertEquals(listOf("BR", "FR"), listOf(R.id.vgBankCountry to R.id.tvBankCountry, R.id.vgRecipientCountry to R.id.tvRecipientCountry)
            .map { (country, code) -> view.findViewById<View>(country).findViewById<TextView>(code).text.toString() })
        mapOf(R.id.etSwiftOrRoutingCode to "111000026", R.id.etName to "Ann Lee", R.id.etAddress to "1 Main St",
            R.id.etCity to "Springfield", R.id.etZipCode to "12345").forEach { (field, text) -> view.findViewById<EditText>(field).setText(text) }
        // A routing number whose checksum fails is refused.
        app.tap(view.findViewById(R.id.btnNext))
        assertEquals("Wrong format", view.findViewById<TextInputLayout>(R.id.ilSwiftOrRoutingCode).error.toString())
        assertEquals(0, TestBackend.state { paymentRequests.size })

        view.findViewById<EditText>(R.id.etSwiftOrRoutingCode).setText("111000025")
        app.tap(view.findViewById(R.id.btnNext))
        shown<PaymentRequestSuccessFragment>(automation, R.id.btnOk)
        val sent = TestBackend.state { paymentRequests.single().payment }
        assertEquals(listOf("2", "12345678", "2", "111000025", "BR", "FR"),
            listOf("paymentType", "paymentIdentifier", "sendMoneyViaWire", "code", "bankCountryCode", "countryCode").map { sent[it] })
    }
}
