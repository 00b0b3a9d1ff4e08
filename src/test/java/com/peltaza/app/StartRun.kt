package com.peltaza.app

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.testing.Layouts.views
import com.peltaza.app.testing.TestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/**
 * The program's start command (see README): not a test (Surefire's default run skips it), run with
 * -Dtest=StartRun. Starts the backend stand-in, lets Robolectric create the app's Application,
 * opens SplashActivity and follows every screen the app starts from there, printing what each one
 * shows (visible texts and view ids).
 *
 * -Dpeltaza.run.steps="click:Sign in;type:email=me@example.com;click:btnTabMe" acts on the screens
 * in order: click a view by its text or id name (a bottom-bar tab by its title), type into an
 * input found by id name or hint, done:<input> presses the keyboard's action key (Done) on an
 * input. Classes not yet in the build are named and the run stops there.
 * -Dpeltaza.run.account=me@example.com:secret first makes that account in the stand-in (a full
 * profile with one photo, so no prompt comes first) to sign in with.
 * The Application is made only after the stand-in is up (LazyApplication), as the socket URL setting is read at its start.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(sdk = [35], application = AppDelegateImpl::class)
class StartRun {

    private val steps = System.getProperty("peltaza.run.steps").orEmpty()
        .split(';').map { it.trim() }.filter { it.isNotEmpty() }.toMutableList()

    @Test
    fun run() {
        println("Backend stand-in at ${BackendStandIn.start()}")
        System.getProperty("peltaza.run.account")?.split(':', limit = 2)?.let { (email, password) ->
            val user = TestBackend.newUser {
                this.email = email; this.password = password; name = "Ann"; gender = 2; birthDate = LocalDate.of(1995, 3, 1)
                lookingForGender = listOf(1); photos.add(TestBackend.photo(1))
            }
            println("Account $email (user ${user.id}) in the stand-in")
        }
        val app: Application = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // A device has an ANDROID_ID (sent as Device-id with every request); Robolectric's is empty.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "start-run-device")

        var intent: Intent? = Intent(Intent.ACTION_MAIN)
            .setClassName(app, "com.peltaza.app.presentation.ui.activities.splash.SplashActivity")
        var screens = 0
        try {
            while (intent != null && screens < MAX_SCREENS) {
                val controller = launch(intent) ?: return
                screens++
                intent = follow(controller)
            }
        } finally {
            BackendStandIn.stop()
        }
    }

    private fun launch(intent: Intent): ActivityController<out Activity>? {
        val name = intent.component?.className ?: return null
        val type = try {
            Class.forName(name).asSubclass(Activity::class.java)
        } catch (e: ClassNotFoundException) {
            println("\n== $name is not in the build yet; the run stops here.")
            return null
        }
        println("\n== ${type.simpleName}${intent.extras?.let { extras -> " " + extras.keySet().associateWith { extras.get(it) } } ?: ""}")
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Prints the screen as it changes, runs the steps meant for it and returns the next activity started, if any. */
    private fun follow(controller: ActivityController<out Activity>): Intent? {
        val activity = controller.get()
        var shown = ""
        var quietSince = System.currentTimeMillis()
        val deadline = System.currentTimeMillis() + SCREEN_TIMEOUT_MS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            val now = describe(activity)
            if (now != shown) {
                println(now)
                shown = now
                quietSince = System.currentTimeMillis()
            } else if (steps.isEmpty() && System.currentTimeMillis() - quietSince > END_MS) {
                break
            } else if (steps.isNotEmpty() && System.currentTimeMillis() - quietSince > SETTLE_MS) {
                val step = steps.removeAt(0)
                println("-- $step")
                // A user's time passes between taps; the app ignores taps within a second of the
                // last (OnSingleClickListener), and Robolectric's clock starts near zero.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
                if (!act(activity, step)) println("   (nothing on this screen answers to it)")
                quietSince = System.currentTimeMillis()
            }
            if (activity.isFinishing) break
            Thread.sleep(50)
        }
        return shadowOf(activity).nextStartedActivity
    }

    private fun act(activity: Activity, step: String): Boolean {
        val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView
        val (kind, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        return when (kind) {
            "click" -> {
                // A bottom-bar tab first: its title is also the text of a label view that takes no clicks.
                views(root).filterIsInstance<BottomNavigationView>().firstNotNullOfOrNull { bar ->
                    (0 until bar.menu.size()).map { bar.menu.getItem(it) }
                        .firstOrNull { it.title?.toString() == arg || idName(bar, it.itemId) == arg }
                        ?.let { bar.selectedItemId = it.itemId; true }
                } ?: views(root).firstOrNull { it.isShown && (idName(it) == arg || (it as? TextView)?.text?.toString() == arg) }
                    ?.let { it.performClick(); true } ?: false
            }
            "type" -> {
                val (target, value) = arg.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                views(root).filterIsInstance<EditText>()
                    .firstOrNull { it.isShown && (idName(it) == target || it.hint?.toString() == target) }
                    ?.let { it.setText(value); true } ?: false
            }
            "done" -> views(root).filterIsInstance<EditText>()
                .firstOrNull { it.isShown && (idName(it) == arg || it.hint?.toString() == arg) }
                ?.let { it.onEditorAction(it.imeOptions and EditorInfo.IME_MASK_ACTION); true } ?: false
            else -> false
        }
    }

    /** One line per shown view that has an id name or text; dialogs on top are listed after the screen. */
    private fun describe(activity: Activity): String {
        val lines = StringBuilder()
        dump(activity.window.decorView, 0, lines)
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            lines.append("  [dialog]\n")
            dialog.window?.decorView?.let { dump(it, 1, lines) }
        }
        return lines.toString().trimEnd()
    }

    private fun dump(view: View, depth: Int, out: StringBuilder) {
        if (!view.isShown) return
        val id = idName(view)
        val text = when (view) {
            is EditText -> "\"${view.text}\" (hint \"${view.hint ?: ""}\")"
            is TextView -> view.text?.toString()?.takeIf { it.isNotBlank() }?.let { "\"$it\"" }
            // A Compose screen: the texts of its semantics tree.
            is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
                .flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { "\"${it.text}\"" } }
                .takeIf { it.isNotEmpty() }?.joinToString(" ")
            else -> null
        }
        val bar = (view as? BottomNavigationView)?.let { bottom ->
            (0 until bottom.menu.size()).joinToString(prefix = "tabs ", separator = " | ") { i ->
                bottom.menu.getItem(i).let { item -> (if (item.itemId == bottom.selectedItemId) "*" else "") + item.title }
            }
        }
        val next = if (id != null || text != null || bar != null) {
            out.append("  ".repeat(depth + 1)).append(view.javaClass.simpleName)
            id?.let { out.append(" #").append(it) }
            text?.let { out.append(' ').append(it) }
            bar?.let { out.append(' ').append(it) }
            out.append('\n')
            depth + 1
        } else depth
        if (view is ViewPager2) {
            // Only the page on screen; the pager keeps the other tabs' pages alive beside it.
            (view.getChildAt(0) as? RecyclerView)?.layoutManager?.findViewByPosition(view.currentItem)
                ?.let { dump(it, next, out) }
        } else if (view is ViewGroup && view !is BottomNavigationView) {
            for (i in 0 until view.childCount) dump(view.getChildAt(i), next, out)
        }
    }

    private fun idName(view: View, id: Int = view.id): String? =
        if (id == View.NO_ID || id ushr 24 == 0) null else runCatching { view.resources.getResourceEntryName(id) }.getOrNull()

    private companion object {
        const val MAX_SCREENS = 12
        const val SCREEN_TIMEOUT_MS = 20_000L
        const val SETTLE_MS = 1_500L
        const val END_MS = 6_000L
    }
}
