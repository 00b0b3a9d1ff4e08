package com.peltaza.app.center

import android.content.Intent
import android.view.View
import androidx.core.graphics.ColorUtils
import com.google.android.material.tabs.TabLayout
import com.peltaza.app.center.adapters.holders.BoostStatusPromoVH
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.tabs.CenterEventsFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.fragments.center.CenterTabsFragment
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.stubs.backend.ProfileVisit
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import javax.imageio.ImageIO

/**
 * The events center's screen, as the app starts it (its Application and Koin's
 * centerEventsModule): CenterTabsFragment shows its four tabs, and the first one (all events) lists
 * visits, matches and likes from the server, newest first, after the boost's status promo, which opens the boost screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class CenterScreenTest {
    private val app = SignedInApp { name = "Ann"; gender = 2 }

    @After
    fun tearDown() = app.close()

    private fun names(page: CenterEventsFragment) =
        page.adapter.currentList.filterIsInstance<CenterEventItem.CenterItem>().map { "${it.eventType}:${it.user?.name}" }

    @Test
    fun theCenterListsEventsPerTab() {
        val owner = app.owner
        val mia = TestBackend.newUser { name = "Mia" }; val leo = TestBackend.newUser { name = "Leo" }
        val zoe = TestBackend.newUser { name = "Zoe" }
        TestBackend.state {
            likes.add(Like(mia.id, owner.id, now() - 30))
            likes.add(Like(leo.id, owner.id, now() - 20))
            likes.add(Like(owner.id, leo.id, now() - 19)) // Leo is a match
            messages.add(MessageRecord(now() - 15, leo.id, owner.id, 1, "Hi Ann", null, null)) // and wrote to Ann
            profileVisits.add(ProfileVisit(1, zoe.id, owner.id, now() - 10))
        }
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        val screen = CenterTabsFragment()
        activity.stackFragment(screen)
        app.waitFor { screen.isResumed && screen.viewPagerAdapter != null && screen.viewTabLayout.tabCount == 4 }
        val tabs = screen.requireView().findViewById<TabLayout>(com.peltaza.app.R.id.tabs)
        assertEquals(4, tabs.tabCount)
        val all = screen.viewPagerAdapter!!.fragments[0] as CenterEventsFragment
        app.waitFor { all.isAdded && all.view != null && names(all).size == 3 }
        assertEquals(listOf("3:Zoe", "2:Leo", "1:Mia"), names(all))
        // Zoe's visit offers a like: its smiley, tinted sassy_yellow, reads on the like button's btn_center_like.
        assertTrue(ColorUtils.calculateContrast(activity.getColor(com.peltaza.app.R.color.sassy_yellow),
            ImageIO.read(activity.resources.openRawResource(com.peltaza.app.R.drawable.btn_center_like)).getRGB(0, 0)) >= 2.0)
        // And the smiley shows yellow (a yellow hue, full colour), not grey.
        assertTrue(FloatArray(3).also { ColorUtils.colorToHSL(activity.getColor(com.peltaza.app.R.color.sassy_yellow), it) }.let { it[0] in 40f..60f && it[1] > 0.5f })
        // Ahead of the events, the boost's status promo offers a boost (Ann has none running); its arrow, tapped, opens the app's boost screen link.
        val list = all.recyclerView
        fun promo() = list.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920)
            (0 until childCount).map { getChildViewHolder(getChildAt(it)) }.filterIsInstance<BoostStatusPromoVH>().singleOrNull() }
        app.waitFor { promo() != null }
        val promo = promo()!!
        assertEquals("Boost your profile", promo.title.text.toString())
        assertTrue(promo.action.drawable != null)
        app.tap(promo.action)
        assertEquals("peltaza://local/boost_profile", shadowOf(activity).nextStartedActivity.data.toString())
        // The next page, asked for once the list's end shows, is empty: the empty-state row ends the list.
        app.waitFor { all.adapter.currentList.lastOrNull() is CenterEventItem.CenterEmptyPromo }
        // The matches tab asks for the matches without a conversation (filter no_dialog), then for those with one
        // (with_dialog): Leo, who wrote to Ann, is listed under the second header only.
        tabs.getTabAt(1)!!.select()
        val matches = screen.viewPagerAdapter!!.fragments[1] as CenterEventsFragment
        fun headers() = matches.adapter.currentList.filterIsInstance<CenterEventItem.CenterHeaderItem>().map { it.titleFromResId }
        app.waitFor { matches.isAdded && matches.view != null && com.peltaza.app.R.string.events_match_with_dialog in headers() }
        assertEquals(listOf(com.peltaza.app.R.string.events_match_with_dialog), headers())
        assertEquals(listOf("2:Leo"), names(matches))
    }

    @Test
    fun aTurnedDeviceStillShowsFourTabsAndTheirEvents() {
        val mia = TestBackend.newUser { name = "Mia" }
        TestBackend.state { likes.add(Like(mia.id, app.owner.id, now() - 30)) }
        val controller = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup()
        val first = CenterTabsFragment()
        controller.get().stackFragment(first)
        app.waitFor { first.isResumed && first.viewPagerAdapter?.fragments?.get(0)?.view != null }
        // The device turns: the activity, the screen and its pages are made anew from their saved state.
        controller.recreate()
        val screen = controller.get().supportFragmentManager.findFragmentByTag("CenterTabsFragment") as CenterTabsFragment
        app.waitFor { screen.isResumed && screen.viewPagerAdapter != null }
        app.settle()
        assertEquals(4, screen.viewTabLayout.tabCount)
        // The adapter's pages are the ones shown: the first lists Mia's like.
        val all = screen.viewPagerAdapter!!.fragments[0] as CenterEventsFragment
        app.waitFor { all.isAdded && all.view != null && names(all).size == 1 }
        assertEquals(listOf("1:Mia"), names(all))
    }
}
