/*
 * Drives the profile filling screen under Robolectric, with TestBackend standing in as the server.
 * Each test starts the app with Ann and opens the profilefilling link on the main screen. It takes
 * the intent main started and builds FillingActivity from it. Local helpers tap through the steps
 * and wait for each new resumed fragment. The saved answers are then read back from
 * TestBackend.state, and the activity controller is kept in a field so it can be destroyed when
 * the filling screen is reopened and again in tearDown.
 */
package com.peltaza.app.filling

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.peltaza.app.R
import com.peltaza.app.filling.ui.FillingViewModel
import com.peltaza.app.filling.ui.fragment.FillingHeightFragment
import com.peltaza.app.filling.ui.fragment.FillingListFragment
import com.peltaza.app.filling.ui.fragment.FillingMultiInputFragment
import com.peltaza.app.filling.ui.fragment.FillingResultFragment
import com.peltaza.app.filling.ui.fragment.FillingStringFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FillingActivity
import com.peltaza.app.presentation.ui.fragments.profile.education.UserSpecialityFragment
import com.peltaza.app.stubs.backend.BanEndpoints
import com.peltaza.app.stubs.backend.Bar
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

/** From the app's start: fill profile details (height, lists, text, education with its speciality picker) and send them to the profile. */
@RunWith(RobolectricTestRunner::class)
// A device in metric units (en-AU), which the app tells the server: the height step offers centimetres.
@Config(sdk = [35], application = AppDelegateImpl::class, qualifiers = "en-rAU")
@LazyApplication(LazyLoad.ON)
class FillProfileDetailsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own started app with Ann.
     */
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app
    /**
     * The one FillingActivity controller built so far, or null before any is built; openFilling
     * replaces it and tearDown destroys it.
     */
    private var filling: ActivityController<FillingActivity>? = null

    @After
    fun tearDown() { filling?.pause()?.stop()?.destroy(); started.close() }

    @Test
    fun fillsEverySectionAndSavesThem() {
        // The app's profilefilling link: the tabs start the filling screen (Router.openFillingActivity).
        val main = started.startMain("profilefilling")
        // Builds the activity from the intent main actually started, so FillingActivity receives
        // whatever extras main put on that intent.
        fun openFilling(): FillingActivity {
            var intent: Intent? = null
            // nextStartedActivity removes the intent it returns, so the loop polls until main has
            // started one, and a later call sees only newer intents.
            app.waitFor { intent = shadowOf(main).nextStartedActivity; intent != null }
            assertEquals(FillingActivity::class.java.name, intent!!.component?.className)
            // Any earlier filling activity is torn down before the new one is built, so only one
            // is resumed at a time.
            filling?.pause()?.stop()?.destroy()
            return Robolectric.buildActivity(FillingActivity::class.java, intent).setup().also { filling = it }.get()
        }
        val activity = openFilling()
        // The current step is the last resumed fragment; fragments that are added but not resumed
        // are skipped.
        fun page() = activity.supportFragmentManager.fragments.lastOrNull { it.isResumed }
        fun <T : View> view(id: Int): T = page()!!.requireView().findViewById(id)
        fun type(field: EditText, text: String) {
            field.setText(text)
            // One app.waitFor pass after each setText, so the checks that follow see the app's
            // reaction to the new text.
            app.waitFor { true }
        }
        fun row(position: Int) {
            // findViewHolderForAdapterPosition is null until that row is laid out, so the tap
            // waits for the row to be bound.
            app.waitFor { view<RecyclerView>(R.id.filling_list_selectable).findViewHolderForAdapterPosition(position) != null }
            app.tap(view<RecyclerView>(R.id.filling_list_selectable).findViewHolderForAdapterPosition(position)!!.itemView)
        }
        fun next() {
            // The page is captured before the tap, so next returns only once a different fragment
            // instance is resumed.
            val before = page()
            app.tap(activity.findViewById(R.id.filling_next))
            app.waitFor { page() !== before }
        }

        app.waitFor { page() is FillingHeightFragment }
        // Five steps: height, two list steps, the text step and the multi-input step, matching the
        // calls to next that follow.
        assertEquals("1 / 5", activity.findViewById<TextView>(R.id.filling_step_of).text.toString())
        val centimetres = view<TextInputLayout>(R.id.filling_height_in_cm)
        // 1800 cm is no height: the field says so and the step cannot go on.
        type(centimetres.editText!!, "1800")
        assertEquals(activity.getString(R.string.filling_height_error), centimetres.error)
        assertFalse(activity.findViewById<View>(R.id.filling_next).isEnabled)
        // While the height is invalid, the next button is disabled and shows the skip label.
        assertEquals(activity.getString(R.string.skip), activity.findViewById<TextView>(R.id.filling_next).text)
        type(centimetres.editText!!, "180")
        // In feet and inches, inches without feet are no height either; back in centimetres the 180 stays.
        app.tap(view(R.id.filling_height_ft))
        val (feet, inches) = listOf(R.id.filling_height_in_feets, R.id.filling_height_in_inch).map { view<TextInputLayout>(it).editText!! }
        type(feet, "5")
        type(feet, "")
        type(inches, "11")
        assertFalse(activity.findViewById<View>(R.id.filling_next).isEnabled)
        // Back in centimetres, the typed 180 is what gets saved, along with height_metric "1".
        app.tap(view(R.id.filling_height_cm))
        next()
        assertEquals(FillingListFragment::class, page()!!::class)
        // In the expected map, this tap gives relationship "2", and the taps on rows 2 and 4 give
        // languages "1,3".
        row(3)
        next()
        row(2)
        row(4)
        next()
        assertEquals(FillingStringFragment::class, page()!!::class)
        type(view<TextInputLayout>(R.id.fillig_string_input).editText!!, "I like long walks")
        next()
        assertEquals(FillingMultiInputFragment::class, page()!!::class)
        // The text field is looked up inside the multi-input container, not on the whole page.
        type(view<View>(R.id.filling_multiinput_view_container).findViewById(R.id.filling_edit_text_input), "City College")
        // The speciality question opens its picker; the one picked comes back to the question.
        app.tap(view(R.id.filling_modal_btn))
        app.waitFor { page() is UserSpecialityFragment }
        app.waitFor { view<RecyclerView>(R.id.recycler_specialities).findViewHolderForAdapterPosition(2) != null }
        // Picking position 2 is expected to save speciality "2" and label the button "Medicine".
        app.tap(view<RecyclerView>(R.id.recycler_specialities).findViewHolderForAdapterPosition(2)!!.itemView)
        app.tap(view(R.id.btn_back))
        app.waitFor { page() is FillingMultiInputFragment }
        app.waitFor { view<TextView>(R.id.filling_modal_btn).text == "Medicine" }
        next()
        app.waitFor { page() is FillingResultFragment }
        assertEquals(activity.getString(R.string.filling_good_title), view<TextView>(R.id.txtTitle).text)

        // Back on the result page saves the answers and finishes the activity.
        app.tap(activity.findViewById(R.id.filling_back))
        app.waitFor { activity.isFinishing }
        // The filling activity finishes with result code 41 after a successful save.
        assertEquals(41, shadowOf(activity).resultCode)
        // The loader was shown while the answers were saved.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.filling_progress_loader).visibility)
        assertEquals(
            mapOf("height" to "180", "height_metric" to "1", "relationship" to "2", "languages" to "1,3",
                "about" to "I like long walks", "school" to "City College", "speciality" to "2"),
            TestBackend.state { app.owner.fields.toMap() }
        )

        // With every section filled, the filling screen has nothing to ask: it says so and closes.
        started.openLink("profilefilling")
        // openLink makes main start a fresh intent; openFilling consumes it and destroys the first
        // activity.
        val again = openFilling()
        app.waitFor { again.isFinishing }
        // With nothing left to ask, the activity finishes as cancelled and shows the general error
        // toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
        assertEquals(activity.getString(R.string.general_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSaveTheServerRefusesKeepsTheAnswerForTheNextClose() {
        val main = started.startMain("profilefilling")
        var intent: Intent? = null
        app.waitFor { intent = shadowOf(main).nextStartedActivity; intent != null }
        val activity = Robolectric.buildActivity(FillingActivity::class.java, intent).setup().also { filling = it }.get()
        // The view model comes from Koin, so the test can watch the coroutines in its scope.
        val viewModel = activity.getViewModel<FillingViewModel>()
        app.waitFor { activity.supportFragmentManager.fragments.lastOrNull { it.isResumed } is FillingHeightFragment }
        val page = activity.supportFragmentManager.fragments.last { it.isResumed }.requireView()
        page.findViewById<TextInputLayout>(R.id.filling_height_in_cm).editText!!.setText("180")
        app.waitFor { true }

        // The server refuses the save (the account is barred for now): the screen stays and the answer is kept.
        TestBackend.state { bars[app.owner.id] = Bar(BanEndpoints.BANNED) }
        app.tap(activity.findViewById(R.id.filling_back))
        // The wait holds until the save coroutine has ended, so the checks below see the refused
        // save rather than one still running.
        app.waitFor { viewModel.viewModelScope.coroutineContext.job.children.none() }
        assertFalse(activity.isFinishing)
        // The loader shown for the save goes, and the failure is told.
        app.waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.general_error) }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.filling_progress_loader).visibility)
        // A null height shows the refused save stored nothing on the server.
        assertEquals(null, TestBackend.state { app.owner.fields["height"] })

        // Closing again once the server takes it saves the answer.
        TestBackend.state { bars.remove(app.owner.id) }
        app.tap(activity.findViewById(R.id.filling_back))
        app.waitFor { activity.isFinishing }
        // The second close succeeds with the same result code 41 as a full filling.
        assertEquals(41, shadowOf(activity).resultCode)
        assertEquals("180", TestBackend.state { app.owner.fields["height"] })
    }
}
