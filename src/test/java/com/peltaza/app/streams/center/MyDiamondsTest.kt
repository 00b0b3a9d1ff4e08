package com.peltaza.app.streams.center

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsClaimConfirmDialogFragment
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsFragment
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsRewardAdapter
import com.peltaza.app.stubs.backend.CashRewardRecord
import com.peltaza.app.stubs.backend.DiamondExchangeRecord
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job #62 (streaming center: diamonds, cash-out) through MyDiamondsFragment as the app joins it (its
 * Application, Koin's streamComponentsModule): the owner's diamonds buy a feature after a
 * confirmation, a reward costing more than is left cannot be claimed, and a cash-out takes the
 * diamonds and shows the payout in progress.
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
}
