package com.peltaza.app.kasha

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.billing.PlayClientShadow.Companion.play
import com.peltaza.app.kasha.widget.bundleviews.KashaMotionBundleView
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.stubs.billing.BillingStandIn
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowToast
import javax.imageio.ImageIO

/**
 * The paywall after login or from a deep link, on the app's own Application and Koin,
 * against the backend stand-in's campaigns; a purchase goes to the app's billing, unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
@LazyApplication(LazyLoad.ON)
class KashaPaywallTest {
    private val started = StartedApp { name = "Anna"; gender = 2; lookingForGender = listOf(1) }
    private val paywalls = ArrayList<ActivityController<KashaActivity>>()

    @After
    fun tearDown() {
        paywalls.forEach { it.pause().stop().destroy() }
        started.close()
        BillingStandIn.reset()
    }

    @Test
    fun paywallFromDeepLinkShowsBundlesStaysUnpaidAndClosesBack() {
        val activity = open("horizontal", bundles = 3)
        waitUntil { bundleViews(activity).run { isNotEmpty() && all { it.bundleContent != null } } }
        assertEquals(listOf("1 month", "3 months", "6 months"), bundleViews(activity).map { it.bundleContent?.title })
        assertEquals("the trial bundle is chosen", "plan_3", bundleViews(activity).single { it.isSelected }.bundle?.key)
        // The close's art reads on the paywall's bg_gradient_main, which shows behind it while no image is loaded.
        assertTrue(ColorUtils.calculateContrast(art(R.drawable.ic_close_round_light), art(R.drawable.bg_gradient_main)) >= 2.0)

        started.app.tap(activity.findViewById(R.id.btnAction))
        waitUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals(listOf("plan_3"), play.launched)
        assertFalse("still on the paywall", activity.isFinishing)
        assertNull("no congratulation", shadowOf(activity).nextStartedActivity)

        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { activity.isFinishing }
    }

    @Test
    fun deepLinkToACampaignTheServerDoesNotRunClosesAtOnce() {
        val activity = open("blurs", bundles = 2)
        waitUntil { activity.isFinishing }
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }

    /** The link's upsale of a campaign with a double-button upsale: the upsale and its second trial button (a MaterialButton). */
    @Test
    fun upsaleLinkShowsTheDoubleButtonUpsale() {
        val activity = open("horizontal", bundles = 3, upsale = "upsaleDoubleButton")
        waitUntil { activity.findViewById<MaterialButton?>(R.id.btnTrialSecond)?.isShown == true }
        // The violet upsale's black title reads on the paywall's bg_gradient_main behind it.
        assertTrue(ColorUtils.calculateContrast(activity.findViewById<TextView>(R.id.tvScreenTitle).currentTextColor, art(R.drawable.bg_gradient_main)) >= 3.0)
    }

    /**
     * The link's rotten reminder upsale with a 30 s close delay: the button pages to the third (purchase) page, where
     * the close stays hidden until the delay has passed, and the bundle's empty bottom label takes no room.
     */
    @Test
    fun rottenUpsaleKeepsItsCloseDelayOnThePurchasePage() {
        val bundle = mapOf(
            "key" to "plan_1", "type" to "subs", "order" to 0, "price" to 9.99, "trial" to true,
            "content" to mapOf("buttonText" to "Try", "trialDuration" to 7),
            "disclaimer" to mapOf("periodPrice" to "$9.99", "trialDuration" to "7", "showTerms" to false),
        )
        val activity = open("horizontal", bundles = 3, upsale = "upsale_rotten", upsaleChanges = mapOf("skipButtonShowDelay" to 30, "bundles" to listOf(bundle)))
        val pager = { activity.findViewById<ViewPager?>(R.id.viewPager)?.takeIf { it.adapter?.count == 3 } }
        waitUntil { pager() != null }
        repeat(2) { started.app.tap(activity.findViewById(R.id.btnAction)) }
        assertEquals(2, pager()!!.currentItem)
        assertFalse("the close waits out its delay", activity.findViewById<View>(R.id.btnClose).isShown)
        assertFalse("no empty bottom label", activity.findViewById<View>(R.id.tvBottomLabel).isShown)
    }

    /** A placeholder art's colour (aapt2 keeps a grey one as a grey PNG, whose getRGB ImageIO would lighten). */
    private fun art(id: Int) = ImageIO.read(RuntimeEnvironment.getApplication().resources.openRawResource(id)).raster.run {
        val p = getPixel(0, 0, null as IntArray?)
        if (numBands < 3) Color.rgb(p[0], p[0], p[0]) else Color.rgb(p[0], p[1], p[2])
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
        val activity = Robolectric.buildActivity(KashaActivity::class.java, next).setup().also { paywalls += it }.get()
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

    /**
     * The app's "kasha" link tapped while the tabs are open (a campaign of [bundles] horizontal ones running
     * at the server from then on): MainActivity's navigation starts the paywall for [type].
     */
    private fun open(type: String, bundles: Int, upsale: String? = null, upsaleChanges: Map<String, Any?> = emptyMap()): KashaActivity {
        val main = started.startMain()
        addCampaign("horizontal", bundles)
        upsale?.let { TestBackend.state { kashaCampaigns[0] = kashaCampaigns[0] + ("upsale" to kashaCampaigns[0] + ("type" to it) + upsaleChanges) } }
        started.openLink("kasha?kashaType=$type&showOnlyUpsale=${if (upsale == null) 0 else 1}")
        var next: Intent? = null
        waitUntil { next = shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == KashaActivity::class.java.name }; next != null }
        return Robolectric.buildActivity(KashaActivity::class.java, next).setup().also { paywalls += it }.get()
    }

    private fun waitUntil(condition: () -> Boolean) = started.app.waitFor { shadowOf(Looper.getMainLooper()).idle(); condition() }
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
