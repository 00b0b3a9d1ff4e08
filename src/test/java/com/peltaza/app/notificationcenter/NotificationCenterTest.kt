package com.peltaza.app.notificationcenter

import android.content.Intent
import android.net.Uri
import com.peltaza.app.main.MainActivity
import com.peltaza.app.notificationcenter.entity.NotificationActivityItemEntity
import com.peltaza.app.notificationcenter.entity.NotificationItemEntity
import com.peltaza.app.notificationcenter.ui.NotificationCenterFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.ProfileVisit
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.LocalDate

/**
 * Job #66 through the notification tab as a link opens it (MainActivity selects the tab; the app's
 * Koin): the tab loads the likes received and its sections (visitors and suggestions counted; the
 * stand-in leaves out a blocked visitor), and shows them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class NotificationCenterTest {
    private val app = SignedInApp {
        name = "Ann"; gender = 2; birthDate = LocalDate.of(1995, 3, 1); lookingForGender = listOf(1); photos.add(TestBackend.photo(1))
    }
    private var main: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        main?.pause()?.stop()?.destroy()
        app.close()
    }

    private fun user(name: String) = TestBackend.newUser { this.name = name; photos.add(TestBackend.photo(id)) }

    @Test
    fun likesAndVisitorsComeFromTheServer() {
        val owner = app.owner
        val mia = user("Mia"); val leo = user("Leo"); val zoe = user("Zoe")
        TestBackend.state {
            likes.add(Like(mia.id, owner.id, now()))
            blacklists[owner.id] = linkedSetOf(zoe.id) // blocked, she looked anyway
            listOf(mia, leo, mia, zoe).forEach { profileVisits.add(ProfileVisit(profileVisits.size + 1L, it.id, owner.id, now())) }
        }
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("peltaza://local/notifications"))).setup()
        val tab = { main!!.get().supportFragmentManager.fragments.filterIsInstance<NotificationCenterFragment>().single() }
        app.waitFor { tab().isResumed && !tab().viewModel.notificationsLiveData.value.isNullOrEmpty() }
        val items = tab().viewModel.notificationsLiveData.value!!
        assertEquals(listOf("Mia liked you"), items.filterIsInstance<NotificationItemEntity>().map { it.title })
        assertEquals(listOf(2, 2), items.filterIsInstance<NotificationActivityItemEntity>().map { it.count })
        val root = main!!.get().window.decorView
        app.waitFor { layOut(root); texts(nodes(root)).containsAll(listOf("Mia liked you", "Who visited you")) }
    }
}
