package com.peltaza.app.profile.data.report

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.profile.ProfileTestApp
import com.peltaza.app.report.Complaint
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job #25: report a user from the report sheet, with "Other" needing a description. */
@RunWith(RobolectricTestRunner::class)
class ReportUserTest {

    @Before
    fun setUp() = ProfileTestApp.start()

    @After
    fun tearDown() = ProfileTestApp.stop()

    private fun <T : View> find(root: View, type: Class<T>): List<T> =
        if (type.isInstance(root)) listOf(type.cast(root)!!)
        else (root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { find(group.getChildAt(it), type) } }
            ?: emptyList()

    /** Clicks through the app's single-click guard, which ignores taps within a second of the last. */
    private fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun otherReasonNeedsADescriptionThenReportsAndBlocks() {
        val mia = ProfileTestApp.newUser("Mia", 2)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light) }
            .setup().get()
        var closedConfirmed: Boolean? = null
        val sheet = ReportProfileFragment.newInstance(mia.id, "Mia", Complaint.ComplaintPlace.PLACE_PROFILE, null) {
            closedConfirmed = it
        }
        sheet.show(activity.supportFragmentManager, "Report")
        ProfileTestApp.waitFor { (sheet.reportProfileViewImpl.binder.recycler?.adapter?.itemCount ?: 0) > 0 }

        val recycler = sheet.reportProfileViewImpl.binder.recycler!!
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        recycler.layout(0, 0, 1080, recycler.measuredHeight)
        val rows = (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(
            listOf("Looks like spam", "Looks under 18", "Inappropriate content", "Other", "No reason, just block"),
            rows.map { find(it, TextView::class.java).first().text.toString() }
        )

        click(rows[3])
        val other = sheet.childFragmentManager.findFragmentByTag(ReportProfileFragment.REPORT_OTHER)!!
        val input = find(other.requireView(), EditText::class.java).single()
        val continueButton = find(other.requireView(), Button::class.java).single()
        // Without a description Continue stays off and sends nothing.
        assertFalse(continueButton.isEnabled)
        click(continueButton)
        assertTrue(synchronized(ProfileTestApp.state) { ProfileTestApp.state.complaints.isEmpty() })

        input.setText("Asked me for money")
        assertTrue(continueButton.isEnabled)
        click(continueButton)
        ProfileTestApp.waitFor {
            closedConfirmed != null && synchronized(ProfileTestApp.state) {
                ProfileTestApp.state.complaints.isNotEmpty() && ProfileTestApp.state.blacklists[ProfileTestApp.owner.id]?.contains(mia.id) == true
            }
        }

        assertEquals(true, closedConfirmed)
        val complaint = synchronized(ProfileTestApp.state) { ProfileTestApp.state.complaints.single() }
        assertEquals(100, complaint.typeId)
        assertEquals(mia.id, complaint.userId)
        assertEquals("Asked me for money", complaint.comment)
    }
}
