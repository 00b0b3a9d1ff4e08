package com.peltaza.app.me

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import android.net.Uri
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.TestBackend
import java.time.Duration
import org.koin.core.context.loadKoinModules
import android.content.Intent
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.testing.SignedInApp
import org.koin.core.module.Module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Me tab's screens (and the others built on this) as the app runs them: the app's own
 * Application (tests name AppDelegateImpl in @Config) starts Koin with the app's modules; one
 * owner is signed in against the backend stand-in ([SignedInApp]).
 */
class MeTestApp(vararg outsideServices: Module) {
    private val signedIn = SignedInApp { name = "Ann"; gender = 2; email = "ann@example.com" }
    val app: Application = RuntimeEnvironment.getApplication()
    val user: UserRecord = signedIn.owner

    init {
        // Test doubles for outside services only (e.g. a places search), over the app's bindings.
        loadKoinModules(outsideServices.toList())
    }

    fun close() = signedIn.close()

    /** Opens the fragment as the app does: stacked in its FragmentContainerActivity. */
    fun <F : Fragment> show(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        activity.stackFragment(fragment)
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /** Shows the fragment in a bare [Host] that keeps what it was asked to open. */
    fun <F : Fragment> showInHost(fragment: F): F {
        // The application's theme (AppTheme in the app's manifest), which material views need.
        val activity = Robolectric.buildActivity(Host::class.java).apply { get().setTheme(com.peltaza.app.R.style.AppTheme) }.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /**
     * A bare Router host, for tests that check what a screen asks to open: stacks fragments over the
     * content and keeps what it was asked to open.
     */
    class Host : FragmentActivity(), Router {
        val opened = ArrayList<Any?>()
        override fun stackFragment(fragment: Fragment) = stackFragment(null, fragment, true)
        override fun stackFragment(link: String?, fragment: Fragment?) = stackFragment(link, fragment, true)
        override fun stackFragment(fragment: Fragment?, addBackStack: Boolean) = stackFragment(null, fragment, addBackStack)
        override fun stackFragment(tag: String?, fragment: Fragment?, addBackStack: Boolean) {
            opened.add(fragment)
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment!!, tag)
                .apply { if (addBackStack) addToBackStack(tag) }.commit()
        }
        override fun stackFragmentWithCustomAnimation(fragment: Fragment?, anim: CustomFragmentAnimation?) = stackFragment(fragment!!)
        override fun clearStackFragment() { supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
        override fun clearStackByName(tag: String?) { supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
        override fun showPopup(fragment: DialogFragment?) { fragment?.show(supportFragmentManager, null) }
        override fun openThread(profile: User?, message: String?) { opened.add(profile) }
        override fun openThreadRequest(profile: User?, message: String?) { opened.add(profile) }
        override fun openDeepLink(uri: Uri?) { opened.add(uri) }
        override fun buySubscribe(type: Int, price: Long, sku: String?, listener: IBillingListener?) { listener?.onCancel() }
        override fun upgradeSubscribe(type: Int, price: Long, sku: String?, listener: IBillingListener?) { listener?.onCancel() }
        override fun buyPurchase(type: Int, price: Long, sku: String?, listener: IBillingListener?) { listener?.onCancel() }
    }

    /** Runs the main looper (its clock too) until [done] holds; the app's network calls run meanwhile. */
    fun waitFor(done: () -> Boolean) = TestBackend.waitFor(Duration.ofMillis(100), 40_000, done)

    /** Lets an answer that the server has already given reach the screen. */
    fun settle() = signedIn.settle()

    /** A user's tap: the app ignores taps closer than a second apart (OnSingleClickListener). */
    fun tap(view: View) = signedIn.tap(view)

    /** Reads or changes the stand-in's state under its lock. */
    fun <T> state(read: () -> T): T = TestBackend.state { read() }
}

fun View.isShown(): Boolean = visibility == View.VISIBLE
