package com.peltaza.app.streams.center

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.streams.components.center.StreamingCenterFragment
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsClaimConfirmDialogFragment
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsFragment
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsRewardAdapter
import com.peltaza.app.streams.components.center.refferal.presentation.main.StreamReferralFragment
import com.peltaza.app.streams.components.center.refferal.presentation.members.StreamReferralMembersListFragment
import com.peltaza.app.stubs.backend.CashRewardRecord
import com.peltaza.app.stubs.backend.DiamondExchangeRecord
import com.peltaza.app.stubs.backend.GiftRecord
import com.peltaza.app.stubs.backend.ReferralRecord
import com.peltaza.app.stubs.backend.SentGiftRecord
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job #62 (streaming center: diamonds, cash-out, referral) through MyDiamondsFragment and the
 * streaming center as the app joins them (its Application, Koin's streamComponentsModule): the
 * owner's diamonds buy a feature after a confirmation, a reward costing more than is left cannot be
 * claimed, and a cash-out takes the diamonds and shows the payout in progress; the referral tab
 * shows the owner's code, link, members and earnings, and takes another streamer's code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class MyDiamondsTest {
    private val app = SignedInApp { name = "Ann"; gender = 2 }

    @After
    fun tearDown() = app.close()

    @Test
    fun diamondsBuyFeaturesAndCashOut() {
        val owner = app.owner
        TestBackend.state {
            diamonds[owner.id] = 1500
            diamondExchanges.add(DiamondExchangeRecord(1, "rollback", "3 rewinds", 3, 500))
            diamondExchanges.add(DiamondExchangeRecord(2, "boost", "2 boosts", 2, 1200))
            cashRewards.add(CashRewardRecord(7, "$10", "9 EUR", 1000))
        }
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        val screen = MyDiamondsFragment()
        activity.stackFragment(screen)
        val exchange = { screen.requireView().findViewById<RecyclerView>(R.id.recyclerViewExchangeRewards) }
        val cash = { screen.requireView().findViewById<RecyclerView>(R.id.recyclerViewCashRewards) }
        app.waitFor { screen.view != null && exchange().adapter?.itemCount == 2 && cash().adapter?.itemCount == 1 }

        fun claim(list: RecyclerView, position: Int): Button {
            app.waitFor { list.findViewHolderForAdapterPosition(position) != null }
            return (list.findViewHolderForAdapterPosition(position) as MyDiamondsRewardAdapter.RewardViewHolder).btnClaim
        }
        fun confirm() {
            val tag = "MyDiamondsClaimConfirmDialogFragment"
            app.waitFor { (screen.childFragmentManager.findFragmentByTag(tag) as? MyDiamondsClaimConfirmDialogFragment)?.view != null }
            app.tap((screen.childFragmentManager.findFragmentByTag(tag) as MyDiamondsClaimConfirmDialogFragment).btnPositive)
        }
        app.tap(claim(exchange(), 0))
        confirm()
        app.waitFor { TestBackend.state { diamonds[owner.id] } == 1000L }
        assertEquals(3, TestBackend.state { featureCounts[owner.id]?.get("rollback") })
        // 1000 left: the 1200 reward cannot be claimed any more.
        app.waitFor { !claim(exchange(), 1).isEnabled }

        app.tap(claim(cash(), 0))
        confirm()
        app.waitFor { TestBackend.state { paymentRequests.size } == 1 }
        assertEquals(0L, TestBackend.state { diamonds[owner.id] })
        app.waitFor { screen.requireView().findViewById<View>(R.id.btnOpenChatWithSupport).visibility == View.VISIBLE }
        assertFalse(claim(exchange(), 0).isEnabled)
    }

    @Test
    fun referralTabShowsCodeMembersAndEarnings() {
        val owner = app.owner
        val member = TestBackend.newUser { name = "Bea" }
        TestBackend.state {
            referrals.add(ReferralRecord(owner.id, member.id, now() - 60))
            sentGifts.add(SentGiftRecord(1, member.id, GiftRecord(1, "Rose", 500), 1, "stream", now()))
        }
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        // As the Me list's observer opens it (MeFragmentObservers).
        val center = StreamingCenterFragment()
        activity.stackFragment(center)
        app.waitFor { center.isAdded && (center.childFragmentManager.fragments.firstOrNull { it is StreamReferralFragment })?.view != null }
        val referral = center.childFragmentManager.fragments.first { it is StreamReferralFragment }
        val list = referral.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun row(list: RecyclerView, position: Int): View {
            list.scrollToPosition(position)
            app.waitFor { list.findViewHolderForAdapterPosition(position) != null }
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
        // Members count, code input, earnings (10% of the member's 500), members, conditions, own code.
        app.waitFor { list.adapter?.itemCount == 6 }
        assertEquals("Stream referral member count 1", text(row(list, 0), R.id.tvMembersCount))
        assertEquals("50", text(row(list, 2), R.id.tvAllTimeCount))
        assertEquals("Bea", text(row(row(list, 3).findViewById(R.id.recyclerView), 0), R.id.tvSubtitle))
        assertEquals("Stream referral referral code PZ${owner.id}", text(row(list, 5), R.id.tvCode))
        assertEquals(View.VISIBLE, center.btnInviteMembers!!.visibility)
        app.tap(center.btnInviteMembers!!)
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/invite/PZ${owner.id}"))

        // The owner applies another streamer's code: the code input goes.
        val inviter = TestBackend.newUser { name = "Cid" }
        row(list, 1).findViewById<EditText>(R.id.etReferralCode).setText("PZ${inviter.id}")
        app.tap(row(list, 1).findViewById(R.id.btnApply))
        app.waitFor { list.adapter?.itemCount == 5 }
        assertEquals(inviter.id, TestBackend.state { referrals.single { it.userId == owner.id }.inviterId })

        // The all-time earnings open the members who earned them.
        app.tap(row(list, 1).findViewById(R.id.cvAllTime))
        app.waitFor { center.childFragmentManager.fragments.any { it is StreamReferralMembersListFragment && it.view != null } }
        val members = center.childFragmentManager.fragments.first { it is StreamReferralMembersListFragment }
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("Bea", text(row(members, 0), R.id.tvSubtitle))
    }
}
