package com.peltaza.app.feed

import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.feed.entity.FeedSectionType
import com.peltaza.app.feed.ui.tab.FeedTabViewModel
import com.peltaza.app.feed.ui.tab.searchInFeedBody
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * Job #50: the discovery feed through feedModule's view model over the backend stand-in: other users'
 * experiences come as one carousel per category and a grid of the newest; a search finds them by words
 * of their title or description, and a search that matches nothing shows the empty result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class FeedTest {
    private lateinit var app: MeTestApp

    @Before
    fun setUp() {
        app = MeTestApp()
    }

    @After
    fun tearDown() = app.close()

    /** Another user creates an experience through the server's own create call. */
    private fun experience(author: String, title: String, description: String, categoryId: Int) {
        val user = TestBackend.newUser { name = author }
        val token = TestBackend.signIn(user)
        val body = FormBody.Builder().add("title", title).add("description", description)
            .add("category_id", categoryId.toString()).build()
        TestBackend.client { token }.newCall(Request.Builder().url(TestBackend.APP_HOST + "experience").post(body).build())
            .execute().use { assertTrue(it.isSuccessful) }
        Thread.sleep(5) // distinct creation times
    }

    @Test
    fun feedListsExperiencesByCategoryAndSearchFindsThem() {
        experience("Mia", "Sunset hike", "A walk up the hill at dusk", 1)
        experience("Leo", "Board games night", "Strategy games and snacks", 2)
        experience("Zoe", "Morning walk", "An easy walk by the river", 1)
        val vm = GlobalContext.get().get<FeedTabViewModel>()
        app.waitFor { vm.feedLiveData.value != null }

        val sections = vm.feedLiveData.value!!
        assertEquals(listOf(FeedSectionType.CAROUSEL, FeedSectionType.CAROUSEL, FeedSectionType.GRID), sections.map { it.type })
        assertEquals(listOf("Morning walk", "Sunset hike"), sections[0].items?.map { it.title })
        assertEquals(listOf("Board games night"), sections[1].items?.map { it.title })
        assertEquals(listOf("Morning walk", "Board games night", "Sunset hike"), sections[2].items?.map { it.title })

        runBlocking { vm.searchInFeedBody("walk") }
        app.waitFor { vm.feedSearchLiveData.value != null }
        assertEquals(listOf("Morning walk", "Sunset hike"), vm.feedSearchLiveData.value!!.first().items?.map { it.title })

        runBlocking { vm.searchInFeedBody("karaoke") }
        app.waitFor { vm.feedSearchLiveData.value?.isEmpty() == true }
    }
}
