package com.peltaza.app.profile

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.stubs.backend.BackendState
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * Another user's profile as the app opens it, under the app's own Application and Koin (tests name
 * AppDelegateImpl in @Config), with an owner signed in against the backend stand-in ([SignedInApp]).
 */
class ProfileTestApp {
    private val signedIn = SignedInApp { name = "Owner"; gender = 1 }
    val owner: UserRecord = signedIn.owner
    private val screens = ArrayList<ActivityController<*>>()

    /** Another user with photos in the AvatarResponse form the media host stores. */
    fun newUser(name: String, gender: Int, vararg photoIds: Long): UserRecord = TestBackend.newUser {
        this.name = name
        this.gender = gender
        birthDate = TestBackend.state { today() }.minusYears(25)
        photoIds.forEach { photos.add(TestBackend.photo(it)) }
    }

    /** Opens the profile as the app does: FragmentContainerActivity by its number 10 (intentProfile). */
    fun open(userId: Long): ProfileFragment {
        val intent = FragmentContainerActivity.intentProfile(RuntimeEnvironment.getApplication(), userId, "pageview_profile")
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).also { screens += it }.setup().get()
        waitFor { activity.supportFragmentManager.findFragmentByTag("ProfileFragment")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("ProfileFragment") as ProfileFragment
    }

    fun close() {
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        signedIn.close()
    }

    fun waitFor(done: () -> Boolean) = signedIn.waitFor(done)
    fun tap(view: View) = signedIn.tap(view)
    fun <T> state(read: BackendState.() -> T): T = TestBackend.state(read)

    /** The views of [type] under [root], in layout order. */
    fun <T : View> find(root: View, type: Class<T>): List<T> =
        if (type.isInstance(root)) listOf(type.cast(root)!!)
        else (root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { find(group.getChildAt(it), type) } }
            ?: emptyList()

    /** The text view (or button) under [root] that shows [text]. */
    fun text(root: View, text: String): TextView = find(root, TextView::class.java).single { it.text.toString() == text }
}
