package com.peltaza.app.experience

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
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
import com.peltaza.app.experienceV2.ui.create.CreateExperienceNavigationRoute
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
import org.robolectric.RobolectricTestRunner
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
    private var token: String? = null
    private lateinit var current: UserRecord
    private lateinit var db: TrackingEventDatabase

    private val bridge = object : ExperienceBridge {
        override fun openProfile(userId: Long, activity: Activity) {}
        override fun openDeeplink(activity: Activity, deeplink: String) {}
        override fun openExperiencePage(activity: Activity?, experienceId: Long, hasPurchases: Boolean) {}
        override suspend fun openNeedScreen(activity: Activity, intent: Intent) {}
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
            skipOptions = listOf(ExperienceSkipSettings(1, "Not now"), ExperienceSkipSettings(2, "No idea yet"))))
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
}
