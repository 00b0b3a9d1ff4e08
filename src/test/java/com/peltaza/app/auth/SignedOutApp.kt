package com.peltaza.app.auth

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.peltaza.app.auth.email.EmailOnboardFragment
import com.peltaza.app.auth.login.fragment.LoginFragment
import com.peltaza.app.auth.presentation.AuthActivity
import com.peltaza.app.testing.ComposeNodes
import com.peltaza.app.testing.Layouts.views
import org.robolectric.shadows.ShadowDialog
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.testing.ComposeMain
import com.peltaza.app.testing.TestBackend
import java.time.Duration
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The signed-out app as a user meets it, for tests run with the app's own Application
 * (@Config(application = AppDelegateImpl::class)): the backend stand-in, the start (SplashActivity)
 * and the AuthActivity it opens, and a user's taps there.
 */
class SignedOutApp {
    init {
        // Not TestBackend.start(): the app's start has already opened its profiles database.
        BackendStandIn.start()
        TestBackend.newSocketFlows(beforeApp = true)
        ComposeMain.reset()
        // A device has an ANDROID_ID (sent as Device-id with every request); Robolectric's is empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "auth-test-device")
    }

    private var screen: ActivityController<AuthActivity>? = null
    val activity: AuthActivity get() = screen!!.get()
    val authManager: AuthManager get() = GlobalContext.get().get()

    /** The start with [launch] (a letter's link rides on it as an extra): the splash opens AuthActivity. */
    fun start(launch: Intent = Intent(Intent.ACTION_MAIN)): AuthActivity {
        screen?.pause()?.stop()?.destroy()
        return open(fromSplash(launch))
    }

    /** AuthActivity as [next] (the splash's intent, or another screen's) opens it. */
    fun open(next: Intent): AuthActivity {
        assertEquals(AuthActivity::class.java.name, next.component!!.className)
        screen = Robolectric.buildActivity(AuthActivity::class.java, next).setup()
        return activity
    }

    /** The screen the splash opens on the start with [launch]. */
    fun fromSplash(launch: Intent = Intent(Intent.ACTION_MAIN)): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        val next = next(splash.get())
        splash.pause().stop().destroy() // it finishes once it has opened the next screen
        return next
    }

    /** The start, its Sign in and the e-mail form's Done with [email] and [password]: the screen the app opens next. */
    fun logIn(email: String, password: String): Intent {
        start()
        tap("Sign in")
        val form = shown<LoginFragment>().emailPanel!!
        form.emailInput.setText(email)
        form.passInput.setText(password)
        done(form.passInput)
        return next()
    }

    /**
     * The screen AuthActivity shows now: the last started fragment of type [T] in view (started: a
     * screen is in view while its enter slide runs, before it is resumed).
     */
    inline fun <reified T : Fragment> shown(): T {
        var found: T? = null
        waitFor {
            found = fragments(activity.supportFragmentManager).filterIsInstance<T>()
                .lastOrNull { it.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && it.view?.isShown == true }
            found != null
        }
        return found!!
    }

    fun fragments(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The shown view with [text], on the screen or in a fragment shown over it. */
    fun find(text: String): View? = fragments(activity.supportFragmentManager).mapNotNull { it.view }.plus(activity.window.decorView)
        .plus(listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView))
        .flatMap { views(it) }.firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == text }

    /** A user's tap: the app ignores taps closer than a second apart (OnSingleClickListener). */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A user's press of the keyboard's Done in [input], a moment after typing (the last answer's overlay fades out in 250 ms). */
    fun done(input: EditText) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    /** Taps what shows [text] (a list row: the row that holds it). */
    fun tap(text: String) {
        var view: View? = null
        waitFor { view = find(text); view != null }
        while (!view!!.isClickable && view!!.parent is View) view = view!!.parent as View
        tap(view!!)
    }

    /** The texts of the dialog shown last (the error dialog's message). */
    fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?.let { views(it) }.orEmpty().filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }

    /** Fills the sign-up form (a Compose screen) with [email] and [password] and taps Continue. */
    fun signUp(form: EmailOnboardFragment, email: String, password: String) {
        for ((index, text) in listOf(email, password).withIndex()) {
            val input = ComposeNodes.nodes(form.requireView()).filter { SemanticsActions.SetText in it.config }[index]
            input.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // The spinner shown while it signs up asks for frames without end.
        ComposeMain.framesByClock()
        ComposeNodes.click(ComposeNodes.nodes(form.requireView()), "Continue")
    }

    /** The activity the app starts next from [from] (AuthActivity unless given). */
    fun next(from: Activity = activity): Intent {
        var next: Intent? = null
        waitFor { next = shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    /** Runs the main looper (its clock too) until [done] holds. */
    fun waitFor(done: () -> Boolean) = TestBackend.waitFor(Duration.ofMillis(100), 40_000, done)

    fun close() {
        screen?.pause()?.stop()?.destroy()
        TestBackend.closeAppSocket()
        stopKoin()
        TestBackend.stop()
    }
}
