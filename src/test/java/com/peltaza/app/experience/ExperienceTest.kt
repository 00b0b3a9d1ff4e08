package com.peltaza.app.experience

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.trackingModule
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.experienceV2.data.ExperiencePrefs
import com.peltaza.app.experienceV2.remote.response.create.CreateExperienceSettingsResponse
import com.peltaza.app.experienceV2.remote.response.create.ExperienceSettings
import com.peltaza.app.experienceV2.remote.response.create.ExperienceSkipSettings
import com.peltaza.app.experienceV2.ui.all.AllExperiencesViewModel
import com.peltaza.app.experienceV2.ui.create.CreateExperienceFragmentV2
import com.peltaza.app.experienceV2.ui.create.CreateExperienceNavigationRoute
import com.peltaza.app.experienceV2.ui.create.OnBoardingExperienceActivity
import com.peltaza.app.experienceV2.ui.page.ExperiencePageFragmentV2
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2
import com.peltaza.app.experienceV2.ui.page.ExperiencePageViewModelV2
import com.peltaza.app.stubs.backend.UserRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration
import org.robolectric.RuntimeEnvironment

/**
 * Experiences (jobs #51 browse and open, #52 create, #53 ask to join and accept) through
 * experienceModule's view models and repository against the backend stand-in. The app binds
 * ExperienceBridge to ExperienceBridgeImpl, which waits for the shell's router; here a bridge
 * records the in-app messages the view models show.
 */
@RunWith(RobolectricTestRunner::class)
class ExperienceTest {

    private val context = RuntimeEnvironment.getApplication()
    private val messages = ArrayList<String>()
    private val nextScreens = ArrayList<String?>()
    private var token: String? = null
    private lateinit var current: UserRecord
    private lateinit var db: TrackingEventDatabase

    private val bridge = object : ExperienceBridge {
        override fun openProfile(userId: Long, activity: Activity) {}
        override fun openDeeplink(activity: Activity, deeplink: String) {}
        override fun openExperiencePage(activity: Activity?, experienceId: Long, hasPurchases: Boolean) {}
        override suspend fun openNeedScreen(activity: Activity, intent: Intent) { nextScreens.add(intent.data?.toString()) }
        override suspend fun updateOwner(ownerId: String) {}
        override fun showInAppNotification(type: String, message: String) { messages.add(message) }
        override fun report(fragment: Fragment, user: SimpleUser) {}
        override suspend fun getOwnerUser(): SimpleUser = current.let { SimpleUser(it.id, it.name!!, "", Gender.NONE, true) }
    }

    @Before
    fun setUp() {
        TestBackend.start()
        PreferencesHelper(context)
        db = TestBackend.trackingDatabase()
        startKoin {
            modules(experienceModule, trackingModule, TestBackend.hosts(db, { token }), module {
                single<ExperienceBridge> { bridge }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        db.close()
        TestBackend.stop()
    }

    private fun signIn(name: String): UserRecord = TestBackend.newUser { this.name = name; photos.add(TestBackend.photo(id)) }
        .also { token = TestBackend.signIn(it); current = it }

    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    private fun waitFor(condition: () -> Boolean) = TestBackend.waitFor(done = condition)

    /** The create wizard from the first step to the saved experience; returns its id. */
    private fun createThroughWizard(title: String, description: String, photoId: Long?): Long? {
        val vm = get<CreateExperienceViewModelV2>()
        waitFor { vm.experienceSettingsLiveData.value?.skipOptions != null }
        vm.createExperienceItem.value = vm.createExperienceItem.value.copy(
            title = title, description = description, chatType = 1, categoryId = 3, online = 1)
        if (photoId != null) vm.updatePhotoId("file:///cover.jpg", photoId)
        repeat(5) { vm.autoNavigate(false) }
        if (vm.navigationLiveData.value?.route != CreateExperienceNavigationRoute.FINAL) return null
        waitFor { vm.createExperienceItem.value.createdId != -1L }
        return vm.createExperienceItem.value.createdId
    }

    private fun storeSettings() {
        // What CommonSettingsRepository stores from /settings/experience.
        val settings = CreateExperienceSettingsResponse(ExperienceSettings(
            skipOptions = listOf(ExperienceSkipSettings(1, "Not now"), ExperienceSkipSettings(2, "No idea yet")),
            finishDeepLink = "peltaza://feed"))
        ExperiencePrefs.sharedPreferences.edit()
            .putString(".experienceSettings", ExperiencePrefs.gson.toJson(settings.settings)).commit()
    }

    @Test
    fun createAnExperienceInTheWizard() {
        storeSettings()
        signIn("Ann")
        // No cover yet: the wizard sends the user back to the cover step and says why.
        assertNull(createThroughWizard("Sunset hike", "A walk up the hill at dusk", null))
        assertEquals(listOf("This field is required"), messages)
        val id = checkNotNull(createThroughWizard("Sunset hike", "A walk up the hill at dusk", 7))

        val page = get<ExperiencePageViewModelV2>()
        page.loadExperience(id)
        waitFor { page.experiencePageLiveData.value != null && page.joinButtonLiveData.value != null }
        assertEquals("Sunset hike", page.experiencePageLiveData.value?.experience?.title)
        // The author's own experience opens its chat.
        assertEquals("Go to chat", page.joinButtonLiveData.value?.title)
    }

    @Test
    fun browseAndOpenExperiences() {
        storeSettings()
        signIn("Ann"); createThroughWizard("Board games night", "Bring your favourite game along", 1)
        signIn("Ben"); createThroughWizard("Morning run club", "Five kilometres by the river", 2)
        signIn("Cid")
        val all = get<AllExperiencesViewModel>()
        waitFor { all.experiencesList.value != null }
        assertEquals(listOf("Morning run club", "Board games night"), all.experiencesList.value?.map { it.title })

        val page = get<ExperiencePageViewModelV2>()
        val id = all.experiencesList.value!!.last().id!!.toLong()
        page.loadExperience(id)
        waitFor { page.joinButtonLiveData.value != null }
        assertEquals("Board games night", page.experiencePageLiveData.value?.experience?.title)
        assertEquals("Join the experience", page.joinButtonLiveData.value?.title)
        assertTrue(page.joinButtonLiveData.value!!.enabled)
    }

    @Test
    fun askToJoinAndAcceptTheRequest() {
        storeSettings()
        signIn("Ann")
        val annToken = token
        val id = checkNotNull(createThroughWizard("Pottery class", "Shape a bowl with us on Sunday", 4))
        val ben = signIn("Ben")
        val benToken = token
        signIn("Cid")
        val cid = get<ExperiencePageViewModelV2>()
        cid.loadExperience(id)
        waitFor { cid.joinButtonLiveData.value != null }
        cid.sendRequest(id, "Count me in")
        waitFor { cid.joinButtonLiveData.value?.title == "Request is pending" }
        assertFalse(cid.joinButtonLiveData.value!!.enabled)

        token = benToken
        val benPage = get<ExperiencePageViewModelV2>()
        benPage.sendRequest(id, "Hello")
        waitFor { benPage.joinButtonLiveData.value != null }

        token = annToken
        val owner = get<ExperiencePageViewModelV2>()
        owner.getRequestList(id, null)
        waitFor { owner.requestLiveData.value?.size == 2 }
        assertEquals(listOf("Cid", "Ben"), owner.requestLiveData.value?.map { it.user?.name })
        owner.onAcceptRequest(id, ben.id)
        // The accept runs in the background: the list is asked for again until it shows.
        waitFor {
            owner.getApprovedList(id, null)
            owner.approvedRequestLiveData.value?.map { it.user?.name } == listOf("Ben")
        }

        // Ben, let in, now goes to the chat.
        token = benToken
        val again = get<ExperiencePageViewModelV2>()
        again.loadExperience(id)
        waitFor { again.joinButtonLiveData.value != null }
        assertEquals("Go to chat", again.joinButtonLiveData.value?.title)
    }

    @Test
    fun createFromOnboardingInItsActivity() {
        storeSettings()
        signIn("Ann")
        val activity = Robolectric.buildActivity(OnBoardingExperienceActivity::class.java).setup().get()
        TestBackend.waitFor(Duration.ofMillis(100)) {
            activity.supportFragmentManager.findFragmentByTag("CreateExperienceFragmentV2") != null
        }
        val fragment = activity.supportFragmentManager.findFragmentByTag("CreateExperienceFragmentV2") as CreateExperienceFragmentV2
        val vm = fragment.viewModel
        // From onboarding the flow starts with the intro and has the preview before the end.
        assertEquals(CreateExperienceNavigationRoute.INTRO_ANIMATION, vm.navigationLiveData.value?.route)
        waitFor { vm.experienceSettingsLiveData.value?.skipOptions != null }
        vm.createExperienceItem.value = vm.createExperienceItem.value.copy(
            title = "Chess in the park", description = "Quick games on Saturday mornings", chatType = 2)
        vm.updatePhotoId("file:///cover.jpg", 5)
        repeat(8) { vm.autoNavigate(false) }
        // Compose 1.0 lays out a view that an AndroidView hosts once only: the fragment's view,
        // added later, is given the container's size here.
        val container = fragment.requireView().parent as View
        fragment.requireView().measure(
            View.MeasureSpec.makeMeasureSpec(container.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(container.height, View.MeasureSpec.EXACTLY))
        fragment.requireView().layout(0, 0, container.width, container.height)
        TestBackend.waitFor(Duration.ofMillis(100)) {
            vm.createExperienceItem.value.createdId != -1L && "Go to Explore" in texts(activity)
        }
        click(activity, "Go to Explore")
        // Leaving hands over to the next screen with the settings' finish deep link.
        TestBackend.waitFor(Duration.ofMillis(100)) { nextScreens.isNotEmpty() }
        assertEquals(listOf("peltaza://feed"), nextScreens)
    }

    @Test
    fun ownerOpensTheRequestsOfThePage() {
        storeSettings()
        signIn("Ann")
        val annToken = token
        val id = checkNotNull(createThroughWizard("Book swap", "Bring one book, take another", 3))
        val cid = signIn("Cid")
        val cidPage = get<ExperiencePageViewModelV2>()
        cidPage.sendRequest(id, "Count me in")
        waitFor { cidPage.joinButtonLiveData.value != null }

        token = annToken
        // Opened from a requests notification: the owner's page, then its request list.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = ExperiencePageFragmentV2.newInstance(id, true, experienceRequestsOpened = true)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        TestBackend.waitFor(Duration.ofMillis(100)) { "Book swap" in texts(activity) }
        assertTrue(texts(activity).containsAll(listOf("Requests", "1", "Participants")))
        TestBackend.waitFor(Duration.ofMillis(100)) { page.viewModel.requestLiveData.value != null }
        assertEquals(listOf(cid.id), page.viewModel.requestLiveData.value?.map { it.user?.id })
    }

    /** Compose nodes of the window, also inside views that a composition hosts (the fragment's). */
    private fun nodes(view: View): List<SemanticsNode> =
        (if (view is ViewRootForTest) view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) } else emptyList())

    private fun texts(activity: Activity): List<String> = nodes(activity.window.decorView)
        .flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    private fun click(activity: Activity, text: String) {
        val node = nodes(activity.window.decorView).first { n ->
            n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == text } && SemanticsActions.OnClick in n.config
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
