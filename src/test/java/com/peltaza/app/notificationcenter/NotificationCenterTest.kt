package com.peltaza.app.notificationcenter

import com.peltaza.app.notificationcenter.NotificationCenterTestApp.newUser
import com.peltaza.app.notificationcenter.NotificationCenterTestApp.state
import com.peltaza.app.notificationcenter.NotificationCenterTestApp.waitFor
import com.peltaza.app.notificationcenter.entity.NotificationActivityItemEntity
import com.peltaza.app.notificationcenter.entity.NotificationCategory
import com.peltaza.app.notificationcenter.entity.NotificationItemEntity
import com.peltaza.app.notificationcenter.ui.NotificationCenterViewModel
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.ProfileVisit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** Job #66: the notification center shows likes received, who visited the owner and whom to meet. */
@RunWith(RobolectricTestRunner::class)
class NotificationCenterTest {

    @Before
    fun setUp() = NotificationCenterTestApp.start()

    @After
    fun tearDown() = NotificationCenterTestApp.stop()

    private fun viewModel() = GlobalContext.get().get<NotificationCenterViewModel>()

    @Test
    fun notificationsVisitorsAndSuggestionsComeFromTheServer() {
        val owner = NotificationCenterTestApp.owner
        val mia = newUser("Mia", 11L)
        val leo = newUser("Leo")
        val zoe = newUser("Zoe")
        val ann = newUser("Ann")
        synchronized(state) {
            state.likes.add(Like(mia.id, owner.id, state.now()))
            state.likes.add(Like(owner.id, leo.id, state.now())) // the owner already likes Leo
            state.blacklists[owner.id] = linkedSetOf(ann.id) // and blocked Ann, who looked anyway
            listOf(mia, leo, mia, ann).forEach { state.profileVisits.add(ProfileVisit(state.profileVisits.size + 1L, it.id, owner.id, state.now())) }
        }
        val viewModel = viewModel()

        viewModel.getVisitors()
        waitFor { viewModel.notificationVisitorsLiveData.value != null }
        val visitors = viewModel.notificationVisitorsLiveData.value!!
        assertEquals(listOf("Mia", "Leo"), visitors.map { it.name }) // latest visit first, once each
        assertTrue("no premium: photos blurred", visitors.all { it.blur == true })
        assertEquals("https://i.sample.example/11-b.jpg", visitors[0].image)

        viewModel.getSuggestion()
        waitFor { viewModel.notificationSuggestionLiveData.value != null }
        assertEquals(listOf("Mia", "Zoe"), viewModel.notificationSuggestionLiveData.value!!.map { it.name })

        viewModel.getNotifications()
        waitFor { viewModel.notificationsLiveData.value != null }
        val items = viewModel.notificationsLiveData.value!!
        assertEquals(listOf(2, 2), items.filterIsInstance<NotificationActivityItemEntity>().map { it.count })
        val likes = items.filterIsInstance<NotificationItemEntity>()
        assertEquals(listOf("Mia liked you"), likes.map { it.title })
        assertEquals(NotificationCategory.LAST_WEEK, likes[0].category)
    }

    @Test
    fun aFailedOrEmptyPageLeavesNoStaleList() {
        val viewModel = viewModel()
        val leo = newUser("Leo")
        synchronized(state) { state.profileVisits.add(ProfileVisit(1, leo.id, NotificationCenterTestApp.owner.id, state.now())) }
        viewModel.getVisitors()
        waitFor { viewModel.notificationVisitorsLiveData.value?.size == 1 }

        // The next page past the last visitor is empty: the list shown stays as it is.
        val shown = viewModel.notificationVisitorsLiveData.value!!
        viewModel.moreVisitors(shown.last().id, shown.toMutableList())
        Thread.sleep(300)
        waitFor { true }
        assertEquals(listOf("Leo"), viewModel.notificationVisitorsLiveData.value!!.map { it.name })

        // A request the server refuses (the session ran out) shows an empty list, not an error.
        synchronized(state) { state.expireAccessTokens() }
        viewModel.getVisitors()
        waitFor { viewModel.notificationVisitorsLiveData.value!!.isEmpty() }
    }
}
