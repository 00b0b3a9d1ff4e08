package com.peltaza.app.experience

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.semantics.SemanticsActions.SetText
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import com.peltaza.app.experienceV2.ui.create.OnBoardingExperienceActivity
import com.peltaza.app.experienceV2.ui.page.ExperiencePageFragmentV2
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.repository.GalleryPhotoRepository
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.main.MainActivity
import com.peltaza.app.onboarding.ui.OnboardingActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.stubs.backend.ExperienceEndpoints
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.ComposeMain
import com.peltaza.app.testing.ComposeNodes.atRest
import com.peltaza.app.testing.ComposeNodes.click
import com.peltaza.app.testing.ComposeNodes.layOut
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import okhttp3.FormBody
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.io.File
import java.time.Duration

/**
 * Experiences (open, create, accept or decline a request to join) on the app's own Application
 * and Koin (experienceModule, ExperienceBridgeImpl) against the backend stand-in: pages open from
 * their links as the app started with them opens them (one the owner was let into, with its chat room), the wizard
 * from the pre-registration's offer to host one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class ExperienceTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app
    private val screens = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        started.close()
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

    private fun openLink(path: String): MainActivity = started.startMain(path)

    @Test
    fun openAnExperienceFromItsLink() {
        val mia = user("Mia")
        create(mia, "Board games night", "Bring your favourite game along")
        create(user("Leo"), "Morning run club", "Five kilometres by the river")
        val main = openLink("experience?id=2")
        val root = main.window.decorView
        app.waitFor { layOut(root); texts(nodes(root)).containsAll(listOf("Morning run club", "Join the experience")) }
        // Let into Mia's, Ann opens its page: its button goes to the experience's group chat by the chat's link.
        call(app.owner, "experience/join", mapOf("experience_id" to "1"))
        call(mia, "experience/approve", mapOf("experience_id" to "1", "user_id" to "${app.owner.id}"))
        started.openLink("experience?id=1")
        // Its button reads Go to chat room: it knows the experience's kind (2) when it shows.
        var go: String? = null
        app.waitFor { layOut(root); go = texts(nodes(root)).firstOrNull { it.startsWith("Go to chat") }; go != null }
        assertEquals("Go to chat room", go)
        click(nodes(root), go!!)
        var chat: Intent? = null
        app.waitFor { layOut(root); chat = shadowOf(main).nextStartedActivity; chat?.component?.className == GroupChatActivity::class.java.name }
        assertEquals(ExperienceEndpoints.EXPERIENCE_CHATS + 1, chat!!.getLongExtra("chat_id", 0))
    }

    /** Another's experience comes as a card in the finder; its "Maybe later" skips it on the server, whose finder offers it no more. */
    @Test
    fun anExperienceCardInTheFinderIsSkipped() {
        TestBackend.state { experiencesInFinderOffered = true }
        create(user("Mia"), "Board games night", "Bring your favourite game along")
        val root = started.startMain().window.decorView
        app.waitFor { layOut(root); texts(nodes(root)).containsAll(listOf("Board games night", "Maybe later")) }
        click(nodes(root), "Maybe later")
        app.waitFor { "Board games night" !in call(app.owner, "finder") }
    }

    @Test
    fun ownerAcceptsARequestToJoin() {
        create(app.owner, "Book swap", "Bring one book, take another")
        val cid = user("Cid"); val ben = user("Ben")
        listOf(cid, ben).forEach { call(it, "experience/join", mapOf("experience_id" to "1")) }
        // As a requests notification opens it: the owner's page, which opens its request list 600 ms
        // after it shows (the server answers the page by then, on the test's clock too).
        val main = openLink("experienceRequests?id=1")
        fun page() = main.supportFragmentManager.fragments.filterIsInstance<ExperiencePageFragmentV2>().firstOrNull()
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
        // Ben declined as his row's Decline button does: his request goes and he is not let in (he may ask again).
        vm.removeRequestUser(ben.id, true)
        vm.viewModelScope.launch(Dispatchers.IO) { vm.onDeclineRequest(1, ben.id) }
        app.waitFor { "\"canJoin\":\"2\"" !in call(ben, "experience/canjoin?experience_id=1") }
        assertEquals("Ben is not let in", true, "\"canJoin\":\"1\"" in call(ben, "experience/canjoin?experience_id=1"))
    }

    @Test
    fun createAnExperienceFromOnboarding() {
        ComposeMain.framesByClock()
        // An owner still without a name goes to pre-registration (its other pages answered), which the server ends with its offer.
        TestBackend.state { experienceOnboardingOffered = true; app.owner.name = null; listOf("birthday", "looking_for", "location").forEach { app.owner.onboardingAnswers[it] = "" } }
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, started.splash()).setup().also { screens.add(it) }.get()
        val form = onboarding.window.decorView
        app.waitFor { layOut(form); "What is your name?" in texts(nodes(form)) }
        nodes(form).single { SetText in it.config }.config[SetText].action!!.invoke(AnnotatedString("Ann"))
        app.waitFor { layOut(form); nodes(form).any { "Continue" in texts(listOf(it)) && SemanticsProperties.Disabled !in it.config } }
        click(nodes(form), "Continue")
        app.waitFor { layOut(form); "Host an experience" in texts(nodes(form)) }
        click(nodes(form), "Host an experience")
        var opened: Intent? = null
        app.waitFor { opened = shadowOf(onboarding).nextStartedActivity; opened != null }
        assertEquals(OnBoardingExperienceActivity::class.java.name, opened!!.component!!.className)
        val activity = Robolectric.buildActivity(OnBoardingExperienceActivity::class.java, opened).setup().also { screens.add(it) }.get()
        var wizard: View? = null
        app.waitFor { wizard = activity.supportFragmentManager.findFragmentByTag("CreateExperienceFragmentV2")?.view; wizard != null }
        // Compose 1.0 lays out a view that an AndroidView hosts once only: the wizard fragment's view,
        // added later, is given the container's size here.
        val root = wizard!!
        val container = root.parent as View
        root.measure(View.MeasureSpec.makeMeasureSpec(container.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(container.height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, container.width, container.height)
        fun shown(): List<SemanticsNode> { layOut(root); return nodes(root) }
        fun tap(text: String) {
            app.waitFor { shown().any { text in texts(listOf(it)) && SemanticsProperties.Disabled !in it.config } }
            click(nodes(root), text)
        }
        /** Types [text] into the one field of the step that asks [question]. */
        fun type(question: String, text: String) {
            app.waitFor { shown().let { question in texts(it) && it.count { node -> SetText in node.config } == 1 } }
            nodes(root).single { SetText in it.config }.config[SetText].action!!.invoke(AnnotatedString(text))
        }
        // The intro's animation and video each offer to go on after a while; then the templates of the
        // server's categories (the experience settings the splash loaded), the second one tapped.
        tap("Explore")
        tap("Create my Experience")
        tap("Outdoors")
        tap("From scratch")
        tap("A bunch!")
        tap("Continue")
        type("Name your experience", "Chess in the park")
        // The name's examples open in a bottom sheet; back, once it is at rest on the screen, closes it.
        tap("Show examples")
        app.waitFor(atRest(root, "Sunday chess club"))
        activity.onBackPressedDispatcher.onBackPressed()
        app.waitFor { shown().let { "Sunday chess club" !in texts(it) && "Name your experience" in texts(it) } }
        tap("Continue")
        type("What’s your goal for this experience?", "Quick games on Saturday mornings")
        tap("Continue")
        // The cover's button (the last tappable node without a text) opens the app's gallery for one
        // cover photo; the photo picked there is uploaded by the gallery's repository with the
        // gallery's parameters.
        app.waitFor { "Choose a cover photo" in texts(shown()) }
        nodes(root).last { OnClick in it.config && SemanticsProperties.Text !in it.config }.config[OnClick].action!!.invoke()
        var gallery: Intent? = null
        app.waitFor { gallery = shadowOf(activity).nextStartedActivity; gallery != null }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "chess.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        GlobalContext.get().get<GalleryPhotoRepository>(GalleryQualifier.STORAGE.qualifier).run {
            initUploadParams(gallery!!.getParcelableExtra("resize_value")!!, gallery!!.getLongExtra("user_id", 0), "peltaza", "",
                gallery!!.getStringExtra("upload_photo_type")!!)
            startUploadPhotos(listOf(PhotoItem(-7L, Uri.fromFile(file), fromAlbum = "Camera")))
        }
        // The picked photo shows (the gallery's prepare state, 50 ms on) before the upload's answer
        // comes, as on a device; once uploaded the cover's spinner goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
        app.waitFor { shown().let { "Choose another" in texts(it) && it.none { node -> SemanticsProperties.ProgressBarRangeInfo in node.config } } }
        tap("Preview")
        app.waitFor { texts(shown()).containsAll(listOf("Chess in the park", "Quick games on Saturday mornings")) }
        tap("Publish Experience")
        tap("Go to Explore")
        // Published in the category chosen: the server offers it among that category's templates.
        app.waitFor { "Chess in the park" in call(app.owner, "experience/templates?category_id=2") }
        // The wizard ends at the settings' finish link: the tabs open on the feed's (Explore).
        var next: Intent? = null
        app.waitFor { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().also { screens.add(it) }.get()
        app.waitFor { main.tab == TabControl.VIDEOS }
    }
}
