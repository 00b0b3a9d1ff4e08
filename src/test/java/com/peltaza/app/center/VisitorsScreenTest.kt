package com.peltaza.app.center

import android.os.Looper
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.tabs.CenterEventsFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.ProfileVisit
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.testing.justBlock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * From the app's start: the visitors list, the events center's list that the app's visitors link
 * stacks over the tabs (nothing having loaded the center's other lists), shows the server's visits, newest
 * first, and the page that scrolling to the list's end brings is added below the rows shown, where the list stays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class VisitorsScreenTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun theVisitorsLinkListsTheServersVisitors() {
        val owner = app.owner
        // Sixty visitors (a page is 15), V60 the latest; Leo's like is no visit.
        val visitors = (1..60).map { i -> TestBackend.newUser { name = "V$i"; gender = 1 } }
        val leo = TestBackend.newUser { name = "Leo"; gender = 1 }
        TestBackend.state {
            visitors.forEachIndexed { i, v -> profileVisits.add(ProfileVisit(i + 1L, v.id, owner.id, now() - 100 + i)) }
            likes.add(Like(leo.id, owner.id, now() - 5))
        }
        val main = started.startMain("visitors")
        val screen = started.stacked<CenterEventsFragment>(main)
        fun names() = screen.adapter.currentList.filterIsInstance<CenterEventItem.CenterItem>().map { "${it.eventType}:${it.user?.name}" }
        // The first page takes the skeleton's place.
        app.waitFor { screen.view != null && screen.recyclerView.adapter === screen.adapter && names().size >= 15 }
        assertEquals((60 downTo 46).map { "3:V$it" }, names().take(15))
        // Near its end the next page is asked for (unless the list has already asked for it).
        val list = screen.recyclerView
        val layout = list.layoutManager as LinearLayoutManager
        list.scrollToPosition(14)
        app.waitFor { names().size == 30 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals((60 downTo 31).map { "3:V$it" }, names())

        // Scrolled to the end, the third page comes below the rows shown and the list stays where it was.
        list.scrollToPosition(29)
        app.waitFor { layout.findLastVisibleItemPosition() == 29 }
        val first = layout.findFirstVisibleItemPosition()
        assertNotEquals(0, first)
        app.waitFor { names().size == 45 }
        assertEquals((60 downTo 16).map { "3:V$it" }, names())
        // Past the skeleton's hiding delay (300 ms) and the frames after it, the same row is still at the top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(first, layout.findFirstVisibleItemPosition())
    }

    /** From a visitor's card: Mia blocked from the profile it opens, her card leaves the list that shows again (no reload). */
    @Test
    fun aVisitorBlockedFromTheirProfileLeavesTheList() {
        val (mia, leo) = listOf("Mia", "Leo").map { n -> TestBackend.newUser { name = n; gender = 1; birthDate = TestBackend.state { today() }.minusYears(25) } }
        TestBackend.state { profileVisits.add(ProfileVisit(1, mia.id, app.owner.id, now() - 20)); profileVisits.add(ProfileVisit(2, leo.id, app.owner.id, now() - 10)) }
        val main = started.startMain("visitors")
        val screen = started.stacked<CenterEventsFragment>(main)
        val list = screen.recyclerView
        // The rows shown, by their visitor's name.
        fun rows() = list.children.mapNotNull { row -> (screen.adapter.currentList.getOrNull(list.getChildAdapterPosition(row)) as? CenterEventItem.CenterItem)?.user?.name?.let { it to row } }.toMap()
        app.waitFor { list.adapter === screen.adapter && rows().keys.toList() == listOf("Leo", "Mia") }
        app.tap(rows().getValue("Mia"))
        val profile = started.stacked<ProfileFragment>(main).also { app.waitFor { it.view != null } }
        started.justBlock(main, profile)
        app.waitFor { TestBackend.state { blacklists[app.owner.id]?.toList() } == listOf(mia.id) }
        app.waitFor { list.requestLayout(); rows().keys.toList() == listOf("Leo") }
    }
}
