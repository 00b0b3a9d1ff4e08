package com.peltaza.app.thread

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.activities.thread.ExplicitFilterNegativeAction
import com.peltaza.app.presentation.ui.activities.thread.ExplicitFilterPositiveAction
import com.peltaza.app.presentation.ui.activities.thread.dialog.ThreadExplicitFilterDialogFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Job #42, the explicit-content filter sheet: "Keep me protected" keeps the thread's filter on,
 * "Disable" turns it off, and later messages come unmarked. Its buttons run what the thread
 * presenter's setExplicitFilterEnabled runs (the presenter waits for its parts).
 */
@RunWith(RobolectricTestRunner::class)
class ExplicitFilterDialogTest {

    @Before
    fun setUp() = ThreadTestApp.start()

    @After
    fun tearDown() = ThreadTestApp.stop()

    @Test
    fun sheetKeepsOrDisablesTheFilter() = runBlocking {
        val owner = ThreadTestApp.owner
        val ann = ThreadTestApp.other
        val mine = ThreadTestApp.ownerRepository()
        val hers = ThreadTestApp.repositoryOf(ann)
        hers.setThreadExplicitFilter(owner.id, true)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()

        fun openSheetAndTap(buttonId: Int) {
            val sheet = ThreadExplicitFilterDialogFragment(activity, owner.name!!).apply {
                clickOnPositive = ExplicitFilterPositiveAction { runBlocking { hers.setThreadExplicitFilter(owner.id, false) } }
                clickOnNegative = ExplicitFilterNegativeAction { runBlocking { hers.setThreadExplicitFilter(owner.id, true) } }
            }
            sheet.show(activity.supportFragmentManager, "ThreadExplicitFilterDialogFragment")
            // A second passes before the tap: the buttons take one tap a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val view = sheet.requireView()
            assertTrue(view.findViewById<TextView>(R.id.bottom_sheet_description).text.contains("Owner"))
            view.findViewById<Button>(buttonId).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        openSheetAndTap(R.id.bottom_sheet_actionBottom)
        mine.sendThread(ann.id, "send nudes", "ctx")
        openSheetAndTap(R.id.bottom_sheet_actionTop)
        mine.sendThread(ann.id, "nudes again", "ctx")

        val seen = hers.loadThreads(owner.id, "ctx").get().threads!!
        assertEquals(listOf(false, true), seen.map { it.explicit!!.marked })
    }
}
