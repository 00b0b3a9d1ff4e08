package com.peltaza.app.profile.data.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FillingActivity
import com.peltaza.app.profile.data.local.ProfileDAO
import com.peltaza.app.profile.data.photo.ProfilePhotosFragment
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.testing.ComposeNodes
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Another user's profile opens as the app's profile link opens it over the tabs and shows what the server holds, her experiences and filled-in details too. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class ProfileScreenTest {
    private val started = StartedApp { name = "Owner"; gender = 1 }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun anotherUsersProfileOpensOnItsScreen() {
        val mia = TestBackend.newUser {
            name = "Mia"; gender = 2; birthDate = TestBackend.state { today() }.minusYears(25)
            listOf(4101L, 4102L).forEach { photos.add(TestBackend.photo(it)) }
            fields.putAll(mapOf("height" to "170", "school" to "City College", "speciality" to "2", "job" to "Nurse"))
        }
        TestBackend.state { likes.add(Like(mia.id, app.owner.id, 0)) }
        // Mia hosts an experience.
        val token = TestBackend.signIn(mia)
        TestBackend.client { token }.newCall(Request.Builder().url(TestBackend.APP_HOST + "experience").post(FormBody.Builder()
            .add("title", "Sunday hikes").add("description", "A long walk in the hills").add("category_id", "1").build()).build()).execute().close()
        val main = started.startMain()
        val screen = started.profile(main, mia.id)
        val view = screen.requireView()
        // The skeleton fades out as the frames go on.
        app.waitFor { view.findViewById<TextView>(R.id.txtName).text.toString() == "Mia" && view.findViewById<View>(R.id.profile_skeleton).visibility == View.GONE }
        assertEquals("25", view.findViewById<TextView>(R.id.txtAge).text.toString())
        // Mia liked the owner: her name carries the match mark.
        assertNotNull(view.findViewById<TextView>(R.id.profileFullName).compoundDrawables[0])
        val photos = screen.childFragmentManager.findFragmentById(R.id.profilePhotosFragment) as ProfilePhotosFragment
        app.waitFor { photos.adapter.photos.size == 2 }
        assertEquals(listOf(4101L, 4102L), photos.adapter.photos.map { it.id })
        // Her profile lists the experience she hosts.
        val experiences = view.findViewById<View>(R.id.experienceComposeContainer)
        app.waitFor { ComposeNodes.layOut(experiences); experiences.visibility == View.VISIBLE && "Sunday hikes" in ComposeNodes.texts(ComposeNodes.nodes(experiences)) }
        // Her general info lists what she filled in; her education and occupation head the profile too.
        fun details() = (view.findViewById<ViewGroup>(R.id.expanded_info_view).getChildAt(0) as? ViewGroup)?.children?.map { it as ViewGroup }?.toList().orEmpty()
        app.waitFor { details().map { (it.getChildAt(1) as TextView).text.toString() } == listOf("170 cm", "City College, Medicine", "Nurse") }
        assertEquals("City College, Medicine", view.findViewById<TextView>(R.id.education).text.toString())
        assertEquals("Nurse", view.findViewById<TextView>(R.id.occupation).text.toString())
        // Tapping a detail opens the filling screen for it.
        app.tap(details()[1])
        var filling: Intent? = null
        app.waitFor { filling = shadowOf(main).nextStartedActivity; filling?.component?.className == FillingActivity::class.java.name }
        assertEquals("education", filling!!.getStringExtra("extras.key"))

        // A user who is not there: nothing loads, the skeleton stays.
        val missing = started.profile(main, 999L).requireView()
        repeat(5) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(View.VISIBLE, missing.findViewById<View>(R.id.profile_skeleton).visibility)
        assertEquals("", missing.findViewById<TextView>(R.id.txtName).text.toString())
        assertNull(missing.findViewById<TextView>(R.id.profileFullName).compoundDrawables[0])
    }

    /** The owner takes back her like from Mia's profile: the profile kept for Mia offers the like again. */
    @Test
    fun unlikedProfileOffersTheLikeAgain() {
        val mia = TestBackend.newUser { name = "Mia"; gender = 2; birthDate = TestBackend.state { today() }.minusYears(25) }
        TestBackend.state { likes.add(Like(app.owner.id, mia.id, 0)) }
        val main = started.startMain()
        val unlike = started.profile(main, mia.id).requireView().findViewById<TextView>(R.id.profileActionUnmatch)
        app.waitFor { unlike.visibility == View.VISIBLE && unlike.text.toString() == main.getString(R.string.unlike) }
        app.tap(unlike)
        app.waitFor { TestBackend.state { likes.isEmpty() } }
        val dao = GlobalContext.get().get<ProfileDAO>()
        app.waitFor { runBlocking(Dispatchers.IO) { dao.loadProfileInstagram(mia.id) }?.let { !it.liked && it.buttons?.like == true } == true }
    }
}
