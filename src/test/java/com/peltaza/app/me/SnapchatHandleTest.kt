/*
 * Drives the Snapchat linking flow end to end under Robolectric, from a started app with a
 * signed-in owner through the Me tab, the profile editor and its Snapchat row. Each UI step is
 * checked against the test backend's record for the owner. That record is a pair of handle and a
 * number, null while nothing is linked. Waits on the screen come before each backend read, so a
 * check only runs once the UI has settled after its step.
 */
package com.peltaza.app.me

import com.peltaza.app.presentation.ui.fragments.me.filling.snapchat.FillingSnapChatFragment
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items.EditProfileInfoText
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * From the app's start: the Me tab's avatar opens the profile editor, whose Snapchat row opens the Snapchat
 * screen: a name Snapchat would not take is refused and can be corrected, the linked handle is shown to matches only
 * on request, and unlinking frees it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class SnapchatHandleTest {
    /**
     * Built anew for each test instance and closed in tearDown, so backend state does not carry
     * over between tests.
     */
    private val started = StartedApp { name = "Ann"; gender = 2; email = "ann@example.com" }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun handleIsLinkedShownToMatchesOnlyAndUnlinked() {
        // A lambda rather than a value, so each call rereads the backend and sees changes made by
        // later taps.
        val snaps = { TestBackend.state { snapAccounts[app.owner.id] } }
        val main = started.startMain()
        val me = started.meTab(main)
        app.waitFor { me.title.text.toString() == "Ann" }
        app.tap(me.avatar)
        val editor = started.stacked<EditProfileFragment>(main)
        // The editor's Snapchat row, once listed.
        app.waitFor {
            val list = editor.view?.findViewById<RecyclerView>(R.id.user_info_recycler)
            // -1 when the adapter is missing or the row is not listed yet, so the wait below keeps
            // polling.
            val position = (list?.adapter as ListAdapter<*, *>?)?.currentList?.indexOfFirst { (it as? EditProfileInfoText)?.key?.key == "snap_account" } ?: -1
            if (position >= 0) list!!.scrollToPosition(position)
            // The row's holder exists only after scrolling lays it out. The wait ends true only
            // once the holder is found and tapped, so the row is tapped once.
            position >= 0 && list!!.findViewHolderForAdapterPosition(position)?.also { app.tap(it.itemView) } != null
        }
        val screen = started.stacked<FillingSnapChatFragment>(main)
        app.waitFor { screen.linkButton.isShown() }
        // With the input still empty, linking is not offered.
        assertFalse(screen.linkButton.isEnabled)

        screen.snapInputText.setText("9lives")
        app.tap(screen.linkButton)
        app.waitFor { screen.snapInputError.isShown() }
        // The refused name leaves the backend with no record.
        assertNull(snaps())

        screen.snapInputText.setText("ann.snaps")
        // Typing a new name clears the earlier error.
        assertFalse(screen.snapInputError.isShown())
        // The link button under its white words is the accent one.
        assertEquals(ContextCompat.getColor(main, R.color.colorAccent), (screen.linkButton.background.current as GradientDrawable).color!!.defaultColor)
        app.tap(screen.linkButton)
        app.waitFor { screen.unLinkButton.isShown() }
        // A new link is stored with the number 1.
        assertEquals("ann.snaps" to 1, snaps())
        assertFalse(screen.linkButton.isShown())

        app.tap(screen.matchesOnlyRadioBtn)
        // Choosing matches only changes the stored number from 1 to 2.
        app.waitFor { snaps()?.second == 2 }
        // The server's answer reaches the screen.
        Thread.sleep(300)
        // Runs the main-looper work queued during the next 100 ms of virtual time, so the radio
        // button reflects the server's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(screen.matchesOnlyRadioBtn.isChecked)

        app.tap(screen.unLinkButton)
        app.waitFor { screen.linkButton.isShown() }
        assertNull(snaps())
        // Unlinking also empties the input.
        assertEquals("", screen.snapInputText.text.toString())
    }
}
