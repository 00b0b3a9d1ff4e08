package com.peltaza.app.profile.data.report

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile.ProfileTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job #25: report a user from their profile's "Block or report", with "Other" needing a description. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class ReportUserTest {
    private val app = ProfileTestApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun otherReasonNeedsADescriptionThenReportsAndBlocks() {
        val mia = app.newUser("Mia", 2)
        val profile = app.open(mia.id)
        val activity = profile.requireActivity()
        app.waitFor { profile.viewModel.getProfile() != null }
        app.tap(profile.requireView().findViewById(R.id.profileActionReport))
        val sheet = profile.childFragmentManager.findFragmentByTag("Report") as ReportProfileFragment
        app.waitFor { (sheet.reportProfileViewImpl.binder.recycler?.adapter?.itemCount ?: 0) > 0 }

        val recycler = sheet.reportProfileViewImpl.binder.recycler!!
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        recycler.layout(0, 0, 1080, recycler.measuredHeight)
        val rows = (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(
            listOf("Looks like spam", "Looks under 18", "Inappropriate content", "Other", "No reason, just block"),
            rows.map { app.find(it, TextView::class.java).first().text.toString() }
        )

        app.tap(rows[3])
        val other = sheet.childFragmentManager.findFragmentByTag(ReportProfileFragment.REPORT_OTHER)!!
        val input = app.find(other.requireView(), EditText::class.java).single()
        val continueButton = app.find(other.requireView(), Button::class.java).single()
        // Without a description Continue stays off and sends nothing.
        assertFalse(continueButton.isEnabled)
        app.tap(continueButton)
        assertTrue(app.state { complaints.isEmpty() })

        input.setText("Asked me for money")
        app.tap(continueButton)
        // The complaint and the block go as two requests, either may reach the server first.
        app.waitFor { app.state { blacklists[app.owner.id]?.contains(mia.id) == true && complaints.isNotEmpty() } }
        val complaint = app.state { complaints.single() }
        assertEquals(listOf(100, mia.id, "Asked me for money"), listOf(complaint.typeId, complaint.userId, complaint.comment))
        // Reported and blocked, the profile closes.
        app.waitFor { activity.isFinishing }
    }
}
