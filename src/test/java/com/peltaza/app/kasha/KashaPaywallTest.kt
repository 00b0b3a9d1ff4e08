package com.peltaza.app.kasha

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.LinearLayout
import androidx.core.view.children
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.billing.PlayClientShadow.Companion.play
import com.peltaza.app.kasha.data.support.InitialState
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.kasha.widget.bundleviews.KashaMotionBundleView
import com.peltaza.app.main.MainActivity
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.stubs.billing.BillingStandIn
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Job #70: the paywall after login or from a deep link, on the app's own Application and Koin,
 * against the backend stand-in's campaigns; a purchase goes to the app's billing, unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
class KashaPaywallTest {
    private val app = SignedInApp { name = "Anna"; gender = 2; birthDate = LocalDate.of(1995, 3, 1); lookingForGender = listOf(1); photos.add(TestBackend.photo(1)) }

    init {
        // Signed in, the owner loaded from user/me as after the app's login.
        runBlocking { assertTrue(koin<OwnerUserRepository>().updateUser().isSuccess()) }
    }

    @After
    fun tearDown() {
        app.close()
        BillingStandIn.reset()
    }

    @Test
    fun paywallFromDeepLinkShowsBundlesStaysUnpaidAndClosesBack() {
        addCampaign("horizontal", bundles = 3)
        val activity = open(KashaOpenSettings(initialState = InitialState.KASHA, type = "horizontal"))
        waitUntil { bundleViews(activity).run { isNotEmpty() && all { it.bundleContent != null } } }
        assertEquals(listOf("1 month", "3 months", "6 months"), bundleViews(activity).map { it.bundleContent?.title })
        assertEquals("the trial bundle is chosen", "plan_3", bundleViews(activity).single { it.isSelected }.bundle?.key)

        activity.findViewById<android.view.View>(R.id.btnAction).performClick()
        waitUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals(listOf("plan_3"), play.launched)
        assertFalse("still on the paywall", activity.isFinishing)
        assertNull("no congratulation", shadowOf(activity).nextStartedActivity)

        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { activity.isFinishing }
    }

    @Test
    fun deepLinkToACampaignTheServerDoesNotRunClosesAtOnce() {
        addCampaign("horizontal", bundles = 2)
        val activity = open(KashaOpenSettings(initialState = InitialState.KASHA, type = "blurs"))
        waitUntil { activity.isFinishing }
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }

    /**
     * The start of a signed-in owner (SplashPresenter asks KashaChecker): a campaign without bundles
     * is no paywall, the tabs open; with bundles the splash opens the paywall.
     */
    @Test
    fun startOpensThePaywallOnlyForACampaignWithBundles() {
        addCampaign("horizontal", bundles = 0)
        assertEquals(MainActivity::class.java.name, start().component?.className)
        TestBackend.state { kashaCampaigns.clear() }
        addCampaign("horizontal", bundles = 3)
        val next = start()
        assertEquals(KashaActivity::class.java.name, next.component?.className)
        val activity = Robolectric.buildActivity(KashaActivity::class.java, next).setup().get()
        waitUntil { bundleViews(activity).count { it.bundleContent != null } == 3 }
    }

    /** The splash as the launcher opens it; the screen it starts next. */
    private fun start(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        var next: Intent? = null
        waitUntil { next = shadowOf(splash.get()).nextStartedActivity; next != null }
        splash.pause().stop().destroy()
        return next!!
    }

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** Opens the paywall the way the app's routes do: KashaFactory from the screen holding the deep link. */
    private fun open(settings: KashaOpenSettings): KashaActivity {
        val from = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        KashaFactory.open(from, Intent().setData(Uri.parse("peltaza://local/kasha")), settings)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(KashaActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(KashaActivity::class.java, intent).setup().get()
    }

    private fun waitUntil(condition: () -> Boolean) = TestBackend.waitFor { shadowOf(Looper.getMainLooper()).idle(); condition() }
}

/** A campaign as the server sends it; the second of three bundles is the trial. */
internal fun addCampaign(type: String, bundles: Int) = TestBackend.state {
    val months = listOf(1, 3, 6)
    kashaCampaigns.add(mapOf(
        "type" to type,
        "skippable" to true,
        "content" to mapOf("usersCount" to 120, "subtitle" to "People near you"),
        "bundles" to (0 until bundles).map { i ->
            val n = months[i]
            mapOf(
                "key" to "plan_$n", "type" to "subs", "order" to i, "price" to 9.99 * n, "trial" to (i == 1),
                "content" to mapOf("title" to (if (n == 1) "1 month" else "$n months"), "buttonTitle" to "Continue"),
                "disclaimer" to mapOf("periodPrice" to "$${9.99 * n}", "showTerms" to false),
            )
        },
    ))
}

internal fun bundleViews(activity: KashaActivity): List<KashaMotionBundleView> =
    activity.findViewById<LinearLayout?>(R.id.bundleContainer)?.children?.filterIsInstance<KashaMotionBundleView>()?.toList().orEmpty()
