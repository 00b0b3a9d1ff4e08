package com.peltaza.app.blacklist

import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile.ProfileTestApp
import com.peltaza.app.profile.data.report.ReportProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job #26 from the profile: "No reason, just block" asks first (Cancel blocks no one), Confirm blocks
 * and closes the profile; the blocked user's profile then offers Unblock. (The settings' blacklist
 * screen: me/BlacklistScreenTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class BlockUserTest {
    private val app = ProfileTestApp()

    @After
    fun tearDown() = app.close()

    private fun justBlock(mia: Long, answer: String) {
        val profile = app.open(mia)
        val activity = profile.requireActivity()
        app.waitFor { profile.viewModel.getProfile() != null }
        app.tap(profile.requireView().findViewById(R.id.profileActionReport))
        val sheet = profile.childFragmentManager.findFragmentByTag("Report") as ReportProfileFragment
        app.waitFor { (sheet.reportProfileViewImpl.binder.recycler?.adapter?.itemCount ?: 0) == 5 }
        val recycler = sheet.reportProfileViewImpl.binder.recycler!!
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 3000)
        val row = recycler.findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals("No reason, just block", app.find(row, TextView::class.java).first().text.toString())
        app.tap(row)
        val confirm = sheet.childFragmentManager.findFragmentByTag(ReportProfileFragment.CONFIRM)!!
        app.tap(app.text(confirm.requireView(), answer))
        app.waitFor { activity.isFinishing || !sheet.isAdded }
    }

    @Test
    fun aUserIsBlockedFromTheProfileAndUnblocked() {
        val mia = app.newUser("Mia", 2).id
        val leo = app.newUser("Leo", 1).id
        justBlock(mia, "Cancel")
        assertTrue(app.state { blacklists[app.owner.id].isNullOrEmpty() })

        justBlock(mia, "Confirm")
        justBlock(leo, "Confirm")
        app.waitFor { app.state { blacklists[app.owner.id]?.toList() } == listOf(mia, leo) }

        // Mia's profile now offers Unblock in place of "Block or report".
        val profile = app.open(mia)
        val activity = profile.requireActivity()
        val button = profile.requireView().findViewById<TextView>(R.id.profileActionReport)
        app.waitFor { button.text.toString() == "Unblock" }
        app.tap(button)
        app.waitFor { app.state { blacklists[app.owner.id]?.toList() } == listOf(leo) }
        app.waitFor { activity.isFinishing }
        assertEquals(listOf(leo), app.state { blacklists[app.owner.id]?.toList() })
    }
}
