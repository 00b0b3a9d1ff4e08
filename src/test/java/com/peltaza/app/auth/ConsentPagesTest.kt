package com.peltaza.app.auth

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.room.Room
import com.peltaza.app.R
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.tracking.data.TrackApiService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.database.tracking.TrackingEventDatabase
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.policy.PolicyPageAgreeListener
import com.peltaza.app.policy.PolicyPageAnalytics
import com.peltaza.app.policy.PolicyUrlResolver
import com.peltaza.app.policy.gdpr.GdprPagerDialogFragment
import com.peltaza.app.privacyPolicy.PrivacyPolicyApi
import com.peltaza.app.privacyPolicy.PrivacyPolicyRepository
import com.peltaza.app.thirdpartysdk.SDKInitializer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 7: the GDPR consent pages: each page is agreed to or put off ("later"), the privacy policy
 * page cannot be put off, a double tap answers one page only, and the answers are kept when the
 * last page is answered.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentPagesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val trackDb = Room.inMemoryDatabaseBuilder(context, TrackingEventDatabase::class.java).build()

    @After
    fun tearDown() {
        stopKoin()
        trackDb.close()
        TestBackend.stop()
    }

    @Test
    fun pagesAreAgreedOrPutOffAndTheAnswersKept() {
        TestBackend.start()
        val retrofit = TestBackend.retrofit(TestBackend.APP_HOST)
        startKoin {
            androidContext(context)
            modules(module {
                single { PreferencesHelper(androidContext()) }
                single { TrackService(retrofit.create(TrackApiService::class.java), trackDb.trackingEventDao()) }
                factory { PolicyPageAnalytics(get()) }
                factory { PolicyUrlResolver(androidContext(), get()) }
                single { SDKInitializer(androidApplication()) }
                factory { PrivacyPolicyRepository(retrofit.create(PrivacyPolicyApi::class.java)) }
            })
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var finished = 0
        val pager = GdprPagerDialogFragment().apply {
            eventListener = object : PolicyPageAgreeListener {
                override fun onFinish() {
                    finished++
                }
            }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, pager).commitNow()
        val later = pager.requireView().findViewById<View>(R.id.action_later)
        val agree = pager.requireView().findViewById<View>(R.id.action)
        pass()

        agree.performClick() // terms of service
        agree.performClick() // a double tap: the second one, within a second, is ignored
        pass()
        assertEquals(View.GONE, later.visibility) // the privacy policy cannot be put off
        agree.performClick() // privacy policy
        pass()
        assertEquals(View.VISIBLE, later.visibility)
        later.performClick() // notifications and offers: put off
        pass()

        val saved = GlobalContext.get().get<PreferencesHelper>().getGetGdprAgreement()!!
        assertEquals(1, finished)
        assertEquals(listOf(1, 2), saved.agreements)
        assertEquals(listOf(4), saved.skipped)
    }

    /** Lets the screen settle; a second click within a second is ignored by the buttons. */
    private fun pass() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
}
