/*
 * Drives the server-driven registration questionnaire under Robolectric, starting from the app's
 * splash. The splash returns an intent to RegflowActivity, and the test builds that activity
 * itself. It then waits for each step fragment to appear in the container, taps rows and Continue,
 * and finally checks that MainActivity is started with the tab extra and that the answers reached
 * TestBackend. The second test points BackendStandIn at a dead port after the splash, so only the
 * questionnaire's own loading fails. The regflow controller is shared with tearDown, which
 * destroys the activity before closing the started app.
 */
package com.peltaza.app.regflow

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.regflow.constructor.ui.RegflowActivity
import com.peltaza.app.regflow.constructor.ui.fragment.FiltersFinalFragment
import com.peltaza.app.regflow.constructor.ui.fragment.MediaFragment
import com.peltaza.app.regflow.constructor.ui.fragment.SelectableListFragment
import com.peltaza.app.regflow.constructor.ui.fragment.SliderDistanceFragment
import com.peltaza.app.regflow.constructor.ui.fragment.SliderRangeFragment
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.net.InetAddress
import java.net.ServerSocket

/** From the app's start: the server-driven registration questionnaire, every step type, answers posted back, then the app goes on. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class RegflowQuestionnaireTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own started app and
     * signed-in owner.
     */
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app
    /**
     * Stays null unless a test built the activity, so tearDown only destroys an activity that
     * exists.
     */
    private var regflow: ActivityController<RegflowActivity>? = null

    @After
    fun tearDown() { regflow?.pause()?.stop()?.destroy(); started.close() }

    @Test
    fun answersEveryStepAndPostsTheAnswers() {
        // The app's start: the funnel sends the owner, who has not answered it, to the questionnaire.
        TestBackend.state { regflowOffered = true }
        // regflowOffered is set before the splash so that the funnel the start loads routes the
        // owner to the questionnaire.
        val intent = started.splash()
        assertEquals(RegflowActivity::class.java.name, intent.component?.className)
        // The controller is stored before any assertion that might fail, so tearDown still
        // destroys the activity.
        val activity = Robolectric.buildActivity(RegflowActivity::class.java, intent).setup().also { regflow = it }.get()
        // Looked up on every call because each step replaces the fragment in the container.
        fun step(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.regflow_container)
        fun <T : View> view(id: Int): T = step()!!.requireView().findViewById(id)
        fun tapRow(list: Int, position: Int) {
            // Waits until the row is bound, since a freshly shown list may not have laid out its
            // view holders yet.
            app.waitFor { view<RecyclerView>(list).findViewHolderForAdapterPosition(position) != null }
            app.tap(view<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView)
        }
        fun next() = app.tap(view(R.id.btnContinue))

        app.waitFor { step() is SelectableListFragment }
        tapRow(R.id.recycler_data_items, 1)
        next()
        app.waitFor { step() is MediaFragment }
        tapRow(R.id.media_list, 0)
        next()
        app.waitFor { step() is SelectableListFragment }
        // A multi-select left empty cannot go on.
        tapRow(R.id.recycler_data_items, 1)
        // Tapping the same row a second time deselects it, leaving the multi-select empty.
        tapRow(R.id.recycler_data_items, 1)
        assertFalse(view<View>(R.id.btnContinue).isEnabled)
        // Rows 2 and 3 are what the final assertion expects back as "sport,travel".
        tapRow(R.id.recycler_data_items, 2)
        tapRow(R.id.recycler_data_items, 3)
        next()
        app.waitFor { step() is SliderDistanceFragment }
        // The sliders are left untouched, so their starting values are what gets posted ("50" and
        // "25,35").
        next()
        app.waitFor { step() is SliderRangeFragment }
        next()
        app.waitFor { step() is FiltersFinalFragment }
        // The last step, the filters' summary, shows without the progress bar.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.regflow_progress).visibility)

        // The app goes on to its tabs; the answer with the greatest weight (travel) chose the tab opened first.
        var opened: Intent? = null
        // nextStartedActivity consumes the recorded start, so the loop polls until one arrives and
        // keeps it.
        app.waitFor { opened = shadowOf(activity).nextStartedActivity; opened != null }
        assertEquals(MainActivity::class.java.name, opened!!.component!!.className)
        // A default of -1 makes a missing extra fail the assertion instead of reading as tab 0.
        assertEquals(3, opened!!.getIntExtra("key_extras_start_tab_reg_flow", -1))
        assertEquals(
            mapOf("looking_for" to "relationship", "mood" to "coffee", "interests" to "sport,travel",
                "distance" to "50", "age_range" to "25,35"),
            TestBackend.state { app.owner.regflowAnswers.toMap() }
        )
    }

    @Test
    fun aQuestionnaireTheNetworkCannotLoadGoesOnToTheTabs() {
        TestBackend.state { regflowOffered = true }
        val intent = started.splash()
        // The network is gone as the questionnaire opens (a loopback port nothing listens on): the app goes on without it.
        System.setProperty(BackendStandIn.SETTING, ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { "http://127.0.0.1:${it.localPort}/" })
        val activity = Robolectric.buildActivity(RegflowActivity::class.java, intent).setup().also { regflow = it }.get()
        var opened: Intent? = null
        app.waitFor { opened = shadowOf(activity).nextStartedActivity; opened != null }
        assertEquals(MainActivity::class.java.name, opened!!.component!!.className)
    }
}
