package com.peltaza.app.testing

import android.view.View
import android.widget.TextView
import androidx.core.view.allViews
import com.peltaza.app.R
import com.peltaza.app.main.MainActivity
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.profile.data.ui.ProfileFragment
import org.junit.Assert.assertEquals

/**
 * The profile's report button, "No reason, just block" and [answer] in the sheet's confirm: Cancel blocks no one, Confirm blocks
 * and closes the profile too (waited for).
 */
fun StartedApp.justBlock(main: MainActivity, profile: ProfileFragment, answer: String = "Confirm") {
    val report = profile.requireView().findViewById<View>(R.id.profileActionReport)
    app.waitFor { report.hasOnClickListeners() }
    app.tap(report)
    var found: ReportProfileFragment? = null
    app.waitFor { found = profile.childFragmentManager.findFragmentByTag("Report") as ReportProfileFragment?; found?.reportProfileViewImpl?.binder?.recycler?.adapter?.itemCount == 5 }
    val sheet = found!!
    val recycler = sheet.reportProfileViewImpl.binder.recycler!!
    recycler.measure(0, 0); recycler.layout(0, 0, 1080, 3000)
    val row = recycler.findViewHolderForAdapterPosition(4)!!.itemView
    assertEquals("No reason, just block", row.allViews.filterIsInstance<TextView>().first().text.toString())
    app.tap(row)
    app.waitFor { sheet.childFragmentManager.findFragmentByTag(ReportProfileFragment.CONFIRM)?.view != null }
    val confirm = sheet.childFragmentManager.findFragmentByTag(ReportProfileFragment.CONFIRM)!!
    app.tap(confirm.requireView().allViews.filterIsInstance<TextView>().single { it.text.toString() == answer })
    // Its exit slide starts at the next frame, which Robolectric draws for a layout, not for an invalidate alone.
    app.waitFor { main.window.decorView.requestLayout(); !sheet.isAdded && (answer == "Cancel" || !profile.isAdded) }
}
