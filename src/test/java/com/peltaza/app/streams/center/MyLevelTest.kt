package com.peltaza.app.streams.center

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.streamlevelsystem.me.MeLevelStatisticFragment
import com.peltaza.app.streamlevelsystem.me.VipMembershipInfoFragment
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelDividerViewHolder
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelSkeletonViewHolder
import com.peltaza.app.streamlevelsystem.me.entity.ClaimMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.DividerMeLevelEntity
import com.peltaza.app.stubs.backend.AchievementRecord
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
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
 * From the app's start: its level_page link opens the level screen (Koin's
 * streamLevelSystemModule and the Me tab's level bridge); the owner's achievements are listed, the
 * finished one first; "learn more" on the VIP row opens the VIP membership info with the server's
 * features and the coins spent this month.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class MyLevelTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun levelScreenAndVipInfo() {
        val owner = app.owner
        TestBackend.state {
            viewerExperience[owner.id] = 230
            // Only achievement 2 gets progress (3), so it is listed first with 3; achievement 1
            // has no entry and shows 0.
            levelAchievements.add(AchievementRecord(1, "Send 2 gifts", 2, 50))
            levelAchievements.add(AchievementRecord(2, "Watch 3 streams", 3, 30))
            achievementProgress[owner.id] = hashMapOf(2L to 3)
            premiumFeatures["badge"] = "VIP badge"; premiumFeatures["ads"] = "No ads"
            // The owner has spent no coins, so the VIP screen later reads "0 / 1000 coins".
            vipCoinsThreshold = 1000
        }
        val activity = started.startMain()
        // Before the server's answer comes (held back here), the list shows its loading row, which has a height.
        val screen = synchronized(TestBackend.state) {
            started.openLink("level_page")
            started.stacked<MeLevelStatisticFragment>(activity).also { s ->
                val first = { s.view?.findViewById<RecyclerView>(R.id.me_level_statistic_recycler_view)?.let { (laidOut(it) as RecyclerView).findViewHolderForAdapterPosition(0) } }
                // first() lays the list out again on each check; without that, position 0 would
                // have no view holder to find.
                app.waitFor { first() is MeLevelSkeletonViewHolder }
                assertTrue(first()!!.itemView.height > 0)
            }
        }
        // Once the lock is released, the server's answer arrives and fills levelStatisticData.
        app.waitFor { screen.view != null && screen.viewModel.levelStatisticData.value != null }
        val claims = screen.viewModel.levelStatisticData.value!!.filterIsInstance<ClaimMeLevelEntity>()
        assertEquals(listOf("Watch 3 streams" to 3, "Send 2 gifts" to 0), claims.map { it.title to it.currentCount })
        assertTrue(screen.requireView().findViewById<ImageView>(R.id.me_level_back).drawable != null)

        val list = screen.requireView().findViewById<RecyclerView>(R.id.me_level_statistic_recycler_view)
        // The divider after the achievements is a line of its own.
        list.scrollToPosition(screen.viewModel.levelStatisticData.value!!.indexOfFirst { it is DividerMeLevelEntity })
        // The scroll takes effect only at the next layout, which the looper runs, so this waits
        // for a divider row with a real height.
        app.waitFor { (0 until list.childCount).any { list.getChildViewHolder(list.getChildAt(it)) is MeLevelDividerViewHolder && list.getChildAt(it).height > 0 } }
        list.scrollToPosition(0)
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so every
        // position is tried until the bound VIP row yields its button.
        app.waitFor { (0 until (list.adapter?.itemCount ?: 0)).any { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<android.view.View>(R.id.button_learn_move) != null } }
        val learnMore = (0 until list.adapter!!.itemCount).firstNotNullOf {
            list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<android.view.View>(R.id.button_learn_move)
        }
        // tap first idles 1.1 s, because the app ignores a second tap that comes within a second.
        app.tap(learnMore)
        app.waitFor { activity.supportFragmentManager.fragments.any { it is VipMembershipInfoFragment && it.view != null } }
        val vip = activity.supportFragmentManager.fragments.first { it is VipMembershipInfoFragment }.requireView()
        // The title appears once the server's answer is bound, and only then are the features and
        // progress checked.
        app.waitFor { vip.findViewById<TextView>(R.id.text_title).text.toString() == "VIP membership" }
        assertEquals("VIP badge\nNo ads", vip.findViewById<TextView>(R.id.text_features).text.toString())
        assertEquals("0 / 1000 coins", vip.findViewById<TextView>(R.id.text_vip_progress).text.toString())
        assertTrue(vip.findViewById<ImageView>(R.id.ivBack).drawable != null)
    }
}
