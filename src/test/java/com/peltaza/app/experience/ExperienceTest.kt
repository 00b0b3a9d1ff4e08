package com.peltaza.app.experience

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import com.peltaza.app.experienceV2.data.ExperiencePrefs
import com.peltaza.app.experienceV2.remote.response.create.ExperienceSettings
import com.peltaza.app.experienceV2.remote.response.create.ExperienceSkipSettings
import com.peltaza.app.experienceV2.ui.create.CreateExperienceFragmentV2
import com.peltaza.app.experienceV2.ui.create.CreateExperienceNavigationRoute
import com.peltaza.app.experienceV2.ui.create.OnBoardingExperienceActivity
import com.peltaza.app.experienceV2.ui.page.ExperiencePageFragmentV2
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import androidx.compose.ui.semantics.getAllSemanticsNodes
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import okhttp3.FormBody
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.LocalDate

/**
 * Experiences (jobs #51 open, #52 create, #53 accept a request to join) on the app's own Application
 * and Koin (experienceModule, ExperienceBridgeImpl) against the backend stand-in: pages open from
 * their links in MainActivity, the wizard in its onboarding activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class ExperienceTest {
    private val app = SignedInApp {
        name = "Ann"; gender = 2; birthDate = LocalDate.of(1995, 3, 1); lookingForGender = listOf(1); photos.add(TestBackend.photo(1))
    }
    private var screen: ActivityController<*>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        app.close()
    }

    private fun user(name: String) = TestBackend.newUser { this.name = name; photos.add(TestBackend.photo(id)) }

    /** [user]'s own call to the server (its ids count from 1); the answer's body. */
    private fun call(user: UserRecord, path: String, form: Map<String, String>? = null): String {
        val token = TestBackend.signIn(user)
        val request = Request.Builder().url(TestBackend.APP_HOST + path)
            .apply { form?.let { post(FormBody.Builder().apply { it.forEach { (k, v) -> add(k, v) } }.build()) } }.build()
        return TestBackend.client { token }.newCall(request).execute().use { it.body!!.string() }
    }

    private fun create(author: UserRecord, title: String, description: String) =
        call(author, "experience", mapOf("title" to title, "description" to description, "category_id" to "1"))

    private fun openLink(path: String): View {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("peltaza://local/$path"))).setup()
        screen = main
        return main.get().window.decorView
    }

    @Test
    fun openAnExperienceFromItsLink() {
        create(user("Mia"), "Board games night", "Bring your favourite game along")
        create(user("Leo"), "Morning run club", "Five kilometres by the river")
        val root = openLink("experience?id=2")
        app.waitFor { texts(nodes(root)).containsAll(listOf("Morning run club", "Join the experience")) }
    }

    @Test
    fun ownerAcceptsARequestToJoin() {
        create(app.owner, "Book swap", "Bring one book, take another")
        val cid = user("Cid"); val ben = user("Ben")
        listOf(cid, ben).forEach { call(it, "experience/join", mapOf("experience_id" to "1")) }
        // As a requests notification opens it: the owner's page, which opens its request list 600 ms
        // after it shows (the server answers the page by then, on the test's clock too).
        openLink("experienceRequests?id=1")
        fun page() = (screen!!.get() as MainActivity).supportFragmentManager.fragments.filterIsInstance<ExperiencePageFragmentV2>().firstOrNull()
        app.waitFor { page() != null }
        TestBackend.waitFor { page()!!.viewModel.experiencePageLiveData.value != null }
        // The list's rows do not recompose under Robolectric once it arrives: the test reads the page's
        // list and accepts Cid as his row's Accept button does.
        val vm = page()!!.viewModel
        app.waitFor { vm.requestLiveData.value?.size == 2 }
        assertEquals(listOf("Cid", "Ben"), vm.requestLiveData.value!!.map { it.user?.name })
        vm.removeRequestUser(cid.id, false)
        vm.viewModelScope.launch(Dispatchers.IO) { vm.onAcceptRequest(1, cid.id) }
        app.waitFor { "\"canJoin\":\"3\"" in call(cid, "experience/canjoin?experience_id=1") }
        assertEquals("Ben still waits", true, "\"canJoin\":\"2\"" in call(ben, "experience/canjoin?experience_id=1"))
    }

    @Test
    fun createAnExperienceFromOnboarding() {
        // What CommonSettingsRepository stores from the server's experience settings.
        ExperiencePrefs.sharedPreferences.edit().putString(".experienceSettings", ExperiencePrefs.gson.toJson(ExperienceSettings(
            skipOptions = listOf(ExperienceSkipSettings(1, "Not now"), ExperienceSkipSettings(2, "No idea yet")),
            finishDeepLink = "peltaza://feed"))).commit()
        val controller = Robolectric.buildActivity(OnBoardingExperienceActivity::class.java).setup()
        screen = controller
        val activity = controller.get()
        fun wizard() = activity.supportFragmentManager.findFragmentByTag("CreateExperienceFragmentV2") as CreateExperienceFragmentV2?
        app.waitFor { wizard() != null }
        val vm = wizard()!!.viewModel
        // From onboarding the flow starts with the intro and has the preview before the end.
        assertEquals(CreateExperienceNavigationRoute.INTRO_ANIMATION, vm.navigationLiveData.value?.route)
        app.waitFor { vm.experienceSettingsLiveData.value?.skipOptions != null }
        // The steps' answers as their screens keep them; no cover yet: the wizard goes back to the cover step.
        vm.createExperienceItem.value = vm.createExperienceItem.value.copy(
            title = "Chess in the park", description = "Quick games on Saturday mornings", chatType = 2)
        repeat(8) { vm.autoNavigate(false) }
        assertEquals(CreateExperienceNavigationRoute.COVER, vm.navigationLiveData.value?.route)
        vm.updatePhotoId("file:///cover.jpg", 5) // the gallery's upload
        repeat(2) { vm.autoNavigate(false) }
        // Compose 1.0 lays out a view that an AndroidView hosts once only: the fragment's view,
        // added later, is given the container's size here.
        val view = wizard()!!.requireView()
        val container = view.parent as View
        view.measure(View.MeasureSpec.makeMeasureSpec(container.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(container.height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, container.width, container.height)
        val root = activity.window.decorView
        app.waitFor { vm.createExperienceItem.value.createdId != -1L && "Go to Explore" in texts(deepNodes(root)) }
        assertTrue("Chess in the park" in call(app.owner, "experience?experienceId=${vm.createExperienceItem.value.createdId}"))
    }

    /** The window's Compose nodes, also those of a view a composition hosts (the wizard fragment's). */
    private fun deepNodes(view: View): List<SemanticsNode> =
        (if (view is ViewRootForTest) view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { deepNodes(view.getChildAt(it)) } else emptyList())
}
