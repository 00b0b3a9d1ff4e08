package com.peltaza.app.checklist

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import org.robolectric.annotation.Config
import com.peltaza.app.R
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.profileinterests.ui.ProfileInterestsFragment
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * Job #34: the app's link opens the profile completion checklist over the tabs; it shows the total
 * progress and each section's steps done; the owner picks two more interests from the interests
 * section, and back on the checklist that section shows done and the progress has grown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class ProfileCompletionChecklistTest {
    private val app = SignedInApp {
        name = "Ann"; gender = 2; birthDate = LocalDate.of(1995, 3, 1); lookingForGender = listOf(1)
        photos.addAll(listOf(TestBackend.photo(11), TestBackend.photo(12))); fields["music"] = "1"
    }
    private var screen: ActivityController<MainActivity>? = null

    init { ShadowChoreographer.setPaused(true) } // frames come as the clock goes on (the tabs' endless animations)

    @After
    fun tearDown() { screen?.pause()?.stop()?.destroy(); ShadowChoreographer.setPaused(false); app.close() }

    @Test
    fun checklistShowsStepsAndProgress() {
        app.skipFeedTutorial() // its sheet would open in the Feed tab under the checklist
        screen = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup()
        screen!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("peltaza://local/userProfileCompletion")))
        val main = screen!!.get()
        fun <F> shown(type: Class<F>) = main.supportFragmentManager.fragments.lastOrNull { type.isInstance(it) && it.view != null }?.let(type::cast)
        // Its sections' views are tagged by their kind: 0 total progress, 1 photos, 11 interests.
        app.waitFor { shown(ProfileCompletionChecklistFragment::class.java)?.view?.findViewWithTag<View>(11) != null }
        val view = shown(ProfileCompletionChecklistFragment::class.java)!!.requireView()
        fun button(key: Int) = view.findViewWithTag<View>(key).findViewById<TextView>(R.id.btnComplete)
        fun total() = view.findViewWithTag<View>(0).findViewById<TextView>(R.id.tvTitle).text.toString()
        assertEquals("Your profile is 35% complete", total())
        assertEquals("Add photos (2/4)", button(1).text.toString())

        app.tap(button(11))
        app.waitFor { shown(ProfileInterestsFragment::class.java)?.view?.findViewById<View>(5) != null }
        val interests = shown(ProfileInterestsFragment::class.java)!!.requireView()
        listOf(4, 5).forEach { app.tap(interests.findViewById<CompoundButton>(it)) }
        app.tap(interests.findViewById(R.id.done_btn))
        app.waitFor { total() == "Your profile is 50% complete" }
        assertEquals(main.getString(R.string.profile_completion_checklist_completed_button_text), button(11).text.toString())
        assertEquals("4,5", TestBackend.state { app.owner.fields["sports"] })
    }
}
