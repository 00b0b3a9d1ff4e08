package com.peltaza.app.feed

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.peltaza.app.feed.entity.FeedSectionType
import com.peltaza.app.feed.ui.feed.feedContainers.category.FeedSearchByCategoryFragment
import com.peltaza.app.feed.ui.tab.FeedTabFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import okhttp3.FormBody
import okhttp3.Request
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
 * The discovery feed on the tab the app's stories_tab link opens, over the backend stand-in:
 * other users' experiences come as one carousel per category and, below them, a grid of the newest; a
 * search typed into the feed's input finds them by words of their title or description, and a search
 * that matches nothing, or that the server does not answer, shows the empty result; a category's page lists that
 * category's experiences. At the feed's end with no further page no loading row is added. A tall screen keeps the
 * grid on it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyLoad.ON)
class FeedTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }

    @After
    fun tearDown() = started.close()

    /** Another user creates an experience through the server's own create call. */
    private fun experience(author: String, title: String, description: String, categoryId: Int) {
        val token = TestBackend.signIn(TestBackend.newUser { name = author })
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
        val main = started.startMain("stories_tab")
        val root = main.window.decorView
        val titles = setOf("Sunset hike", "Board games night", "Morning walk")
        fun shown(): List<String> { layOut(root); return texts(nodes(root)) }
        fun search(query: String) = nodes(root).first { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(query))

        // Category 1's carousel, category 2's, then the grid of the newest.
        started.app.waitFor { shown().filter { it in titles } == listOf("Morning walk", "Sunset hike", "Board games night",
            "Morning walk", "Board games night", "Sunset hike") }

        search("walk")
        started.app.waitFor { shown().filter { it in titles } == listOf("Morning walk", "Sunset hike") }

        search("karaoke")
        started.app.waitFor { shown().containsAll(listOf("No result", "for 'karaoke'")) }

        // The category page: with its input empty it starts no search and lists the category's experiences.
        started.openLink("experienceCategory?id=1")
        val page = started.stacked<FeedSearchByCategoryFragment>(main).requireView()
        var listed = emptyList<String>()
        started.app.waitFor { layOut(page); listed = texts(nodes(page)); "No result" in listed || "Morning walk" in listed }
        assertEquals(listOf("Morning walk", "Sunset hike"), listed.filter { it in titles || it == "No result" })
    }

    @Test
    fun theFeedsEndWithoutAFurtherPageAddsNoLoadingRow() {
        experience("Mia", "Sunset hike", "A walk up the hill at dusk", 1)
        val main = started.startMain("stories_tab")
        val root = main.window.decorView
        // The whole feed fits the screen, so its end is reached at once; the grid has no next page.
        started.app.waitFor { layOut(root); "Sunset hike" in texts(nodes(root)) }
        started.app.settle()
        layOut(root)
        started.app.settle()
        val feed = main.supportFragmentManager.fragments.filterIsInstance<FeedTabFragment>().single().viewModel.feedLiveData.value!!
        assertTrue(feed.none { it.type == FeedSectionType.LOADING })
    }

    @Test
    fun aSearchTheServerDoesNotAnswerShowsTheEmptyResult() {
        experience("Mia", "Sunset hike", "A walk up the hill at dusk", 1)
        val main = started.startMain("stories_tab")
        val root = main.window.decorView
        fun shown(): List<String> { layOut(root); return texts(nodes(root)) }
        started.app.waitFor { "Sunset hike" in shown() }

        BackendStandIn.stop()
        nodes(root).first { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("walk"))
        started.app.waitFor { shown().containsAll(listOf("No result", "for 'walk'")) }
    }
}
