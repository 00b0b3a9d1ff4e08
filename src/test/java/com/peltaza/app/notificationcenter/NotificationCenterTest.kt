/*
 * Starts the app with a signed-in owner, seeds the test backend with one like, one block and four
 * profile visits, then taps the bottom button that opens the notification tab. It checks the tab's
 * view model list first and the rendered Compose texts after. The fragment is looked up again on
 * each poll because it exists only once the tap has been handled. Its list is read only after the
 * fragment is resumed and the list is non-empty.
 */
package com.peltaza.app.notificationcenter

import com.peltaza.app.R
import com.peltaza.app.notificationcenter.entity.NotificationActivityItemEntity
import com.peltaza.app.notificationcenter.entity.NotificationItemEntity
import com.peltaza.app.notificationcenter.ui.NotificationCenterFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.ProfileVisit
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The notification tab as a tap on its bottom button opens it from the app's start (the
 * app's Koin): the tab loads the likes received and its sections (visitors and suggestions counted; the
 * stand-in leaves out a blocked visitor), and shows them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class NotificationCenterTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    /**
     * Each user gets one photo built from that user's own id, which the builder's receiver
     * supplies.
     */
    private fun user(name: String) = TestBackend.newUser { this.name = name; photos.add(TestBackend.photo(id)) }

    @Test
    fun likesAndVisitorsComeFromTheServer() {
        val owner = app.owner
        val mia = user("Mia"); val leo = user("Leo"); val zoe = user("Zoe")
        TestBackend.state {
            likes.add(Like(mia.id, owner.id, now()))
            // Zoe is on the owner's block list but still has a visit recorded below.
            blacklists[owner.id] = linkedSetOf(zoe.id) // blocked, she looked anyway
            // Each visit id is the list size plus one, so the four visits get ids 1 to 4 in the
            // order Mia, Leo, Mia, Zoe.
            listOf(mia, leo, mia, zoe).forEach { profileVisits.add(ProfileVisit(profileVisits.size + 1L, it.id, owner.id, now())) }
        }
        val main = started.startMain()
        app.tap(main.findViewById(R.id.btnTabNotifications))
        // Returns null while no NotificationCenterFragment is attached, and also if more than one
        // is.
        val tab = { main.supportFragmentManager.fragments.filterIsInstance<NotificationCenterFragment>().singleOrNull() }
        // The view model is read only after the first check has found the fragment resumed.
        app.waitFor { tab()?.isResumed == true && !tab()!!.viewModel.notificationsLiveData.value.isNullOrEmpty() }
        val items = tab()!!.viewModel.notificationsLiveData.value!!
        // Only Mia's like was seeded, so exactly one like item is expected.
        assertEquals(listOf("Mia liked you"), items.filterIsInstance<NotificationItemEntity>().map { it.title })
        // A visitor count of 2 matches Mia's two visits counted once plus Leo, with blocked Zoe
        // left out.
        assertEquals(listOf(2, 2), items.filterIsInstance<NotificationActivityItemEntity>().map { it.count })
        val root = main.window.decorView
        // layOut runs on every poll so the node tree matches the latest state before its texts are
        // read.
        app.waitFor { layOut(root); texts(nodes(root)).containsAll(listOf("Mia liked you", "Who visited you")) }
    }
}
