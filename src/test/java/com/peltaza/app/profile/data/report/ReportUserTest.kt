package com.peltaza.app.profile.data.report

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import androidx.core.view.allViews
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Report a user from their profile's "Block or report" (the profile as the app's link opens it), with "Other" needing a description. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class ReportUserTest {
    private val started = StartedApp { name = "Owner"; gender = 1 }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun otherReasonNeedsADescriptionThenReportsAndBlocks() {
        val mia = TestBackend.newUser { name = "Mia"; gender = 2; birthDate = TestBackend.state { today() }.minusYears(25) }
        val main = started.startMain()
        val profile = started.profile(main, mia.id)
        val report = profile.requireView().findViewById<View>(R.id.profileActionReport)
        app.waitFor { report.hasOnClickListeners() }
        app.tap(report)
        var found: ReportProfileFragment? = null
        app.waitFor { found = profile.childFragmentManager.findFragmentByTag("Report") as ReportProfileFragment?; (found?.reportProfileViewImpl?.binder?.recycler?.adapter?.itemCount ?: 0) > 0 }
        val sheet = found!!

        val recycler = sheet.reportProfileViewImpl.binder.recycler!!
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        recycler.layout(0, 0, 1080, recycler.measuredHeight)
        val rows = (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(
            listOf("Looks like spam", "Looks under 18", "Inappropriate content", "Other", "No reason, just block"),
            rows.map { it.allViews.filterIsInstance<TextView>().first().text.toString() }
        )

        app.tap(rows[3])
        app.waitFor { sheet.childFragmentManager.findFragmentByTag(ReportProfileFragment.REPORT_OTHER)?.view != null }
        val other = sheet.childFragmentManager.findFragmentByTag(ReportProfileFragment.REPORT_OTHER)!!
        val input = other.requireView().allViews.filterIsInstance<EditText>().single()
        val continueButton = other.requireView().allViews.filterIsInstance<Button>().single()
        // Without a description Continue stays off and sends nothing.
        assertFalse(continueButton.isEnabled)
        app.tap(continueButton)
        assertTrue(TestBackend.state { complaints.isEmpty() })

        input.setText("Asked me for money")
        app.tap(continueButton)
        // The complaint and the block go as two requests, either may reach the server first.
        app.waitFor { TestBackend.state { blacklists[app.owner.id]?.contains(mia.id) == true && complaints.isNotEmpty() } }
        val complaint = TestBackend.state { complaints.single() }
        assertEquals(listOf(100, mia.id, "Asked me for money"), listOf(complaint.typeId, complaint.userId, complaint.comment))
        // Reported and blocked, the profile closes (its exit slide starts at the next frame, which Robolectric draws for a layout, not for an invalidate alone).
        app.waitFor { main.window.decorView.requestLayout(); !profile.isAdded }
    }
}
