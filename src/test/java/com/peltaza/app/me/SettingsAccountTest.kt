package com.peltaza.app.me

import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peltaza.app.R
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeactivateAccountFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteCommentFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteLastFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteQuoteFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteSelectFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.feedback.FeedbackFragment
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog

/**
 * Settings and deactivate account, from the app's start: the Me tab's settings gear opens
 * SettingsFragment, which turns the explicit-content filter on at the server; the account row
 * opens DeleteFragment, whose switch hides the profile and opens DeactivateAccountFragment, and
 * "activate" shows the profile again and restarts from the splash. Delete account lists the server's reasons for
 * leaving; one picked, Continue opens the comment step, whose skip sends the reason and, as the server asks, opens the
 * quote or the last chance: on either "give it a chance" closes the delete screens over the finder tab; the last chance's
 * deactivate hides the profile, and its delete, given the password, deletes the account; the reason reaches the delete survey. Settings' feedback form sends the owner's words.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class SettingsAccountTest {

    private val started = StartedApp { name = "Ann"; gender = 2; email = "ann@example.com" }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun theFilterIsSavedAndTheProfileIsHiddenAndShownAgain() {
        val ann = app.owner
        val bob = TestBackend.newUser { name = "Bob" }
        val activity = started.startMain()
        val settings = started.settings(activity)

        // The explicit-content switch: the server keeps the owner's choice (and no one else's).
        app.waitFor {
            settings.explicitFilterSwitch!!.takeIf { !it.isChecked }?.performClick()
            TestBackend.state { explicitFilterOn[ann.id] } == true
        }
        assertEquals(null, TestBackend.state { explicitFilterOn[bob.id] })

        // The video call section shows the server's switch, on; a tap on its row turns incoming calls off at the server.
        val videoCall = settings.requireView().findViewById<ViewGroup>(R.id.settingsVideoCallGroup)
        app.waitFor { videoCall.visibility == View.VISIBLE && videoCall.childCount == 2 }
        val row = videoCall.getChildAt(1)
        val switch = row.findViewById<SwitchCompat>(R.id.settingsSwitchView)
        assertEquals(listOf("Video call", "Incoming video calls"),
            listOf(videoCall.findViewById<TextView>(R.id.settingsSectionHeader), row.findViewById<TextView>(R.id.settingsSwitchItemSubTitle)).map { "${it.text}" })
        assertTrue(switch.isChecked)
        app.tap(row)
        app.waitFor { TestBackend.state { videoCallSettings[ann.id] } == mapOf("videoCallIsEnabled" to false) }
        assertEquals(false, switch.isChecked)

        // Account: hiding the profile is sent once the pre-remove answer has come.
        app.tap(settings.requireView().findViewById(R.id.deleteProfileContainer))
        val delete = started.stacked<DeleteFragment>(activity)
        app.waitFor { delete.mDeleteResponse != null }
        // On a phone's screen each of its rows shows.
        delete.requireView().run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920) }
        assertTrue(listOf(R.id.logOut, R.id.deleteAccount).all { delete.requireView().findViewById<View>(it).height > 0 })
        assertTrue(listOf(R.id.hideAccount, R.id.logOut, R.id.deleteAccount).all { delete.requireView().findViewById<TextView>(it).text.isNotEmpty() })
        delete.switchHide.isChecked = true
        app.waitFor { activity.supportFragmentManager.fragments.any { it is DeactivateAccountFragment && it.isResumed } }
        assertTrue(TestBackend.state { ann.id in deactivated && bob.id !in deactivated })

        val hidden = activity.supportFragmentManager.fragments.filterIsInstance<DeactivateAccountFragment>().single()
        hidden.requireView().run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920) }
        assertTrue(hidden.requireView().findViewById<View>(R.id.logout).height > 0)
        assertTrue(listOf(R.id.logout, R.id.active).all { hidden.requireView().findViewById<TextView>(it).text.isNotEmpty() })
        app.tap(hidden.requireView().findViewById(R.id.active))
        app.waitFor { activity.isFinishing }
        assertTrue(TestBackend.state { ann.id !in deactivated })
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun feedbackFromTheSettingsReachesTheServer() {
        val main = started.startMain()
        app.tap(started.settings(main).requireView().findViewById(R.id.feedbackContainer))
        val form = started.stacked<FeedbackFragment>(main).also { app.waitFor { it.view != null } }
        val text = "The chats could load faster on slow networks"
        form.mInputFeedback.setText(text)
        app.tap(form.mSend)
        // Sent, the form closes; the server keeps the owner's words under the settings' topic (0).
        app.waitFor { !form.isAdded }
        assertEquals(listOf(Triple(app.owner.id, 0, text)), TestBackend.state { feedback.map { Triple(it.userId, it.topic, it.text) } })
    }

    @Test
    fun aReasonForLeavingLeadsToTheLastChance() {
        val ann = app.owner
        val activity = started.startMain()
        fun tracked(action: String) = app.waitFor { TestBackend.state { events.any { it.action == action && it.userId == ann.id } } }

        // Give it a chance: tracked, the delete screens close over the finder tab.
        fun chance(step: Fragment, action: String) {
            app.tap(step.requireView().findViewById(R.id.btnChance))
            tracked(action)
            app.waitFor { activity.supportFragmentManager.fragments.none { it is DeleteFragment || it is DeleteSelectFragment || it is DeleteCommentFragment || it is DeleteQuoteFragment || it is DeleteLastFragment } }
            assertEquals(R.id.btnTabFinder, activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        }

        val quote = leave(activity, DeleteQuoteFragment::class.java)
        quote.requireView().run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920) }
        assertTrue(listOf(R.id.btnDeactive, R.id.btnProc).all { quote.requireView().findViewById<View>(it).height > 0 })
        assertTrue(listOf(R.id.btnChance, R.id.btnDeactive, R.id.btnProc).all { quote.requireView().findViewById<TextView>(it).text.isNotEmpty() })
        chance(quote, "click_deleteQuote_chance")
        assertEquals("2", TestBackend.state { leaveReasons[ann.id] })
        // The reason reached the delete survey too.
        app.waitFor { TestBackend.state { deleteSurveys[ann.id] } == "2" }

        // The server asks for the last chance.
        TestBackend.state { leaveView = 3 }
        chance(leave(activity, DeleteLastFragment::class.java), "click_deleteStory_chance")
        app.tap(leave(activity, DeleteLastFragment::class.java).requireView().findViewById(R.id.btnDeactive))
        tracked("click_deleteStory_deactivate")
        app.waitFor { activity.supportFragmentManager.fragments.any { it is DeactivateAccountFragment && it.isResumed } }
        assertTrue(TestBackend.state { ann.id in deactivated })
    }

    @Test
    fun anEmailUserDeletesTheAccountWithThePassword() {
        val ann = app.owner
        TestBackend.state { ann.password = "secret-1"; leaveView = 3 }
        val activity = started.startMain()
        // The last chance's delete asks for the password of an account signed in with one; with it the server deletes the account.
        app.tap(leave(activity, DeleteLastFragment::class.java).requireView().findViewById(R.id.btnProc))
        app.waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertNotNull(dialog.inputEditText)
        dialog.inputEditText!!.setText("secret-1")
        app.tap(dialog.getActionButton(DialogAction.POSITIVE))
        app.waitFor { TestBackend.state { ann.id !in users } }
    }

    @Test
    fun anEmailUserConfirmingRightAfterTheCommentGivesThePassword() {
        val ann = app.owner
        TestBackend.state { ann.password = "secret-1"; leaveView = 1 }
        val activity = started.startMain()
        // The server asks for no further step: the comment's skip asks to confirm, with the password field of an account signed in with one.
        leave(activity, DeleteCommentFragment::class.java)
        app.waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.run { isShowing && titleView.text.isNotEmpty() } == true }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertNotNull(dialog.inputEditText)
        dialog.inputEditText!!.setText("secret-1")
        app.tap(dialog.getActionButton(DialogAction.POSITIVE))
        app.waitFor { TestBackend.state { ann.id !in users } }
    }

    // Settings' account row, Delete account, a reason picked, Continue, the comment skipped: the step the server asks for.
    private fun <F : Fragment> leave(activity: MainActivity, step: Class<F>): F {
        val settings = started.settings(activity)
        app.tap(settings.requireView().findViewById(R.id.deleteProfileContainer))
        val delete = started.stacked<DeleteFragment>(activity)
        app.waitFor { delete.questions != null }
        app.tap(delete.requireView().findViewById(R.id.deleteAccount))
        val select = started.stacked<DeleteSelectFragment>(activity).also { app.waitFor { it.view != null } }
        // Continue waits for a reason.
        val accept = select.requireView().findViewById<View>(R.id.accept)
        assertFalse(accept.isEnabled)
        app.tap(select.requireView().findViewById<LinearLayout>(R.id.checkGroup).children.first { (it as CheckBox).text == "I need a break" })
        assertTrue(accept.isEnabled)
        app.tap(accept)
        val comment = started.stacked<DeleteCommentFragment>(activity).also { app.waitFor { it.view != null } }
        assertTrue(listOf(R.id.skip, R.id.btnSend).all { comment.requireView().findViewById<TextView>(it).text.isNotEmpty() })
        app.tap(comment.requireView().findViewById(R.id.skip))
        app.waitFor { activity.supportFragmentManager.fragments.any { step.isInstance(it) && it.view != null } }
        return step.cast(activity.supportFragmentManager.fragments.single { step.isInstance(it) })!!
    }
}
