package com.peltaza.app.auth

import android.text.Spanned
import android.view.View
import android.widget.EditText
import com.peltaza.app.R
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.privacyPolicy.PrivacyPolicyActivity
import com.peltaza.app.privacyPolicy.PrivacyPolicyLinkSpan
import com.peltaza.app.support.form.SupportByEmailFormContainerActivity
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import java.time.Duration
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

/**
 * From the app's start: the server's privacy policy update shows before the tabs; its
 * support link opens the e-mail support form, whose message reaches the server (a message under
 * ten characters cannot be sent); agreeing is sent and the app goes on to its tabs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class PrivacyPolicyUpdateTest {
    private val started = StartedApp { name = "Ann"; gender = 2 }
    private val app = started.app
    /**
     * Tests build activities directly, so these controllers are kept for tearDown to destroy.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Reverse order destroys the support form before the policy screen beneath it; started.close()
     * runs only after both are gone.
     */
    @After
    fun tearDown() { opened.reversed().forEach { it.pause().stop().destroy() }; started.close() }

    @Test
    fun updateIsAgreedToAfterWritingToSupport() {
        // The flag must be set before splash() so that the splash's start sees the pending update.
        TestBackend.state { privacyPolicyUpdated = true }
        val intent = started.splash()
        assertEquals(PrivacyPolicyActivity::class.java.name, intent.component?.className)
        // Nothing else starts the activity from the splash's intent, so the test builds it.
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, intent).setup().also { opened.add(it) }.get()
        app.waitFor { policy.privacyPolicyTitleTextView.text == "We updated our Privacy Policy" }

        // As on a device, starting an activity that the manifest lacks throws.
        shadowOf(policy.application).checkActivities(true)
        val text = policy.privacyPolicyTextView.text as Spanned
        // single() fails unless exactly one link span has contactSupportHook in its url.
        text.getSpans(0, text.length, PrivacyPolicyLinkSpan::class.java).single { "contactSupportHook" in it.url }
            .onClick(policy.privacyPolicyTextView)
        // The span's click started the form from the policy screen, so the intent is taken from
        // that activity's shadow.
        val formIntent = shadowOf(policy).nextStartedActivity
        val formScreen = Robolectric.buildActivity(SupportByEmailFormContainerActivity::class.java, formIntent).setup().also { opened.add(it) }.get()
        val form = formScreen.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        val send = form.findViewById<View>(R.id.supportFormSend)
        form.findViewById<EditText>(R.id.supportFormEmail).setText("ann@example.com")
        // "help me!!" is nine characters, one short of the ten the form asks for.
        form.findViewById<EditText>(R.id.supportFormInput).setText("help me!!")
        // 400 ms of main-looper time lets the form react to the text before Send is checked.
        shadowOf(formScreen.mainLooper).idleFor(Duration.ofMillis(400))
        assertFalse(send.isEnabled)
        form.findViewById<EditText>(R.id.supportFormInput).setText("I cannot find my matches")
        app.waitFor { send.isEnabled }
        app.tap(send)
        app.waitFor { TestBackend.state { supportContacts.isNotEmpty() } }
        // The server's single contact pairs the owner's id with the typed address and message, so
        // exactly one message arrived.
        assertEquals(Triple(app.owner.id, "ann@example.com", "I cannot find my matches"), TestBackend.state { supportContacts.single() })

        app.tap(policy.firstButton) // Agree
        // 1 is the choice the server records for the owner after Agree; the screen finishes only
        // after this.
        app.waitFor { TestBackend.state { privacyPolicyChoices[app.owner.id] } == 1 }
        app.waitFor { policy.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(policy).nextStartedActivity.component?.className)
    }
}
