package com.peltaza.app.kasha

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.LinearLayout
import androidx.core.view.children
import com.peltaza.app.billing.core.IBilling
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.common.trackingModule
import com.peltaza.app.database.profile.dataBaseModule
import com.peltaza.app.feature.kasha.KashaDataBridgeImpl
import com.peltaza.app.kasha.bridge.KashaDataBridge
import com.peltaza.app.kasha.data.support.InitialState
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.kasha.domain.KashaChecker
import com.peltaza.app.kasha.widget.bundleviews.KashaMotionBundleView
import com.peltaza.app.owner.data.OwnerRepositoryImpl
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.stubs.billing.BillingStandIn
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.create

/**
 * Job #70: the paywall after login or from a deep link, against the backend stand-in's campaigns.
 * Koin starts here with the app's kashaModule, trackingModule and dataBaseModule, and the network,
 * owner and bridge definitions built the way the app builds them, until the app's start (P01) is in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class KashaPaywallTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.start()
        OwnerPrefs.sharedPreferences = app.getSharedPreferences("owner", Context.MODE_PRIVATE)
        startKoin {
            androidContext(app)
            modules(kashaModule(), trackingModule, dataBaseModule, TestBackend.appNetwork(), module {
                // The owner update asks the socket to connect; no realtime is part of this job.
                single<SocketConnectionHandler> { object : SocketConnectionHandler { override fun connect() = Unit; override fun disconnect() = Unit } }
                single<OwnerUserRepository> { OwnerRepositoryImpl(get(), get(), get<Retrofit>(BaseRetrofit).create(), get(), get()) }
                single<IBilling> { BillingStandIn() }
                factory<KashaDataBridge> { KashaDataBridgeImpl(get(), get()) }
            })
        }
        // Signed in: the stand-in's session kept by the app's AuthManager, the owner loaded from user/me.
        TestBackend.signInApp(TestBackend.newUser { name = "Anna"; gender = 2 })
        runBlocking {
            assertTrue(koin<OwnerUserRepository>().updateUser().isSuccess())
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        TestBackend.stop()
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
        assertEquals(listOf(12 to "plan_3"), (koin<IBilling>() as BillingStandIn).requests)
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

    @Test
    fun afterLoginThePaywallOpensOnlyForAValidCampaign() {
        assertFalse("no campaign", showKasha())
        addCampaign("horizontal", bundles = 0)
        assertFalse("a campaign without bundles", showKasha())
        TestBackend.state { kashaCampaigns.clear() }
        addCampaign("horizontal", bundles = 3)
        assertTrue(showKasha())
        val activity = open(KashaOpenSettings(afterAuth = true))
        waitUntil { bundleViews(activity).count { it.bundleContent != null } == 3 }
    }

    private fun showKasha() = runBlocking { koin<KashaChecker>().showKasha() }

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** A campaign as the server sends it; the second of three bundles is the trial. */
    private fun addCampaign(type: String, bundles: Int) = TestBackend.state {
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

    /** Opens the paywall the way the app's routes do: KashaFactory from the screen holding the deep link. */
    private fun open(settings: KashaOpenSettings): KashaActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        KashaFactory.open(from, Intent().setData(Uri.parse("peltaza://local/kasha")), settings)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(KashaActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(KashaActivity::class.java, intent).setup().get()
    }

    private fun bundleViews(activity: KashaActivity): List<KashaMotionBundleView> =
        activity.findViewById<LinearLayout?>(R.id.bundleContainer)?.children?.filterIsInstance<KashaMotionBundleView>()?.toList().orEmpty()

    private fun waitUntil(condition: () -> Boolean) = TestBackend.waitFor { shadowOf(Looper.getMainLooper()).idle(); condition() }
}
