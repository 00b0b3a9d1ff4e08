package com.peltaza.app.me

import com.peltaza.app.presentation.ui.fragments.me.filling.snapchat.FillingSnapChatFragment
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job #37: link a Snapchat handle from the Me tab's Snapchat screen: a name Snapchat would not
 * take is refused and can be corrected, the linked handle is shown to matches only on request,
 * and unlinking frees it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class SnapchatHandleTest {
    private lateinit var app: MeTestApp

    @After
    fun tearDown() = app.close()

    @Test
    fun handleIsLinkedShownToMatchesOnlyAndUnlinked() {
        app = MeTestApp()
        val snaps = { app.state { BackendStandIn.state.snapAccounts[app.user.id] } }
        val screen = app.show(FillingSnapChatFragment())
        app.waitFor { screen.linkButton.isShown() }
        assertFalse(screen.linkButton.isEnabled)

        screen.snapInputText.setText("9lives")
        app.tap(screen.linkButton)
        app.waitFor { screen.snapInputError.isShown() }
        assertNull(snaps())

        screen.snapInputText.setText("ann.snaps")
        assertFalse(screen.snapInputError.isShown())
        app.tap(screen.linkButton)
        app.waitFor { screen.unLinkButton.isShown() }
        assertEquals("ann.snaps" to 1, snaps())
        assertFalse(screen.linkButton.isShown())

        app.tap(screen.matchesOnlyRadioBtn)
        app.waitFor { snaps()?.second == 2 }
        app.settle()
        assertTrue(screen.matchesOnlyRadioBtn.isChecked)

        app.tap(screen.unLinkButton)
        app.waitFor { screen.linkButton.isShown() }
        assertNull(snaps())
        assertEquals("", screen.snapInputText.text.toString())
    }
}
