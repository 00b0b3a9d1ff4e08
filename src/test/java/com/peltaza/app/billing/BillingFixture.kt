package com.peltaza.app.billing

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.peltaza.app.billing.core.IBilling
import com.peltaza.app.billing.core.IBillingAppBridge
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.billing.core.domain.BillingAnalytics
import com.peltaza.app.billing.core.domain.BillingApiService
import com.peltaza.app.billing.googlev4.v4.GoogleBillingV4
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.trackingModule
import com.peltaza.app.database.profile.dataBaseModule
import com.peltaza.app.stubs.backend.Product
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.stubs.billing.BillingStandIn
import com.peltaza.app.stubs.billing.PlayBillingStandIn
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import retrofit2.Retrofit

/**
 * A signed-in user and the app's billing as Koin.billingModule builds it (GoogleBillingV4 on the
 * BaseRetrofit's BillingApiService), against the backend stand-in; Play's side is PlayBillingStandIn,
 * handed to GoogleBillingV4 by [PlayClientShadow]. The app's start (P01) and BillingAppBridge
 * (waiting on CommonSettingsRepository and InAppNotificationCenter) are not in yet: a bridge that
 * records what billing asks of the app takes its place.
 */
class BillingFixture(vararg extra: Module) {
    val app: Application = RuntimeEnvironment.getApplication()
    val bridge = RecordingBridge()
    val user: UserRecord

    init {
        TestBackend.start()
        BillingStandIn.reset()
        OwnerPrefs.sharedPreferences = app.getSharedPreferences("owner", Context.MODE_PRIVATE)
        startKoin {
            androidContext(app)
            modules(listOf(trackingModule, dataBaseModule, TestBackend.appNetwork(), module {
                single { get<Retrofit>(qualifier = BaseRetrofit).create(BillingApiService::class.java) }
                single<IBilling> { GoogleBillingV4(androidContext(), get(), BillingAnalytics(get<TrackService>()), bridge) }
            }) + extra)
        }
        user = TestBackend.state {
            products["premium_1m"] = Product("premium_1m", "Premium for a month", days = 30)
            products["coins_100"] = Product("coins_100", "100 coins", coins = 100)
            newUser().apply { name = "Anna"; gender = 2 }
        }
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", TestBackend.signInApp(user).userId).apply()
    }

    val billing: GoogleBillingV4 get() = koin<IBilling>() as GoogleBillingV4

    val play: PlayBillingStandIn get() = billing.billingClient as PlayBillingStandIn

    fun activity(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    fun close() {
        stopKoin()
        TestBackend.stop()
        BillingStandIn.reset()
    }

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    fun waitUntil(condition: () -> Boolean) = TestBackend.waitFor { shadowOf(Looper.getMainLooper()).idle(); condition() }

    class Outcome : IBillingListener {
        var cancelled = false
        var result: BillingResult? = null
        var error: BillingError? = null
        val done get() = cancelled || result != null || error != null
        override fun onCancel() { cancelled = true }
        override fun onSuccess(result: BillingResult?) { this.result = result }
        override fun onFailure(error: BillingError) { this.error = error }
    }

    class RecordingBridge : IBillingAppBridge {
        val calls = ArrayList<String>()
        override fun showBillingLoader(loaderType: Int, activity: FragmentActivity, titleRes: Int, messageRes: Int) { calls.add("showLoader $loaderType") }
        override fun hideBillingLoader() { calls.add("hideLoader") }
        override fun showNotification(purchaseContextText: String, skuName: String, isSuccess: Boolean) { calls.add("notify $skuName $isSuccess") }
        override fun isNeedTrackUserHasTrialInOrderHistory() = false
        override fun setUserTrialHistorySent() { calls.add("trialSent") }
        override fun trackFireBaseEventPurchase() { calls.add("trackPurchase") }
        override fun updateFunnelAndUserAndLimits() { calls.add("refreshUser") }
    }
}

/** Hands Play's side (PlayBillingStandIn) to the app's BillingClient.newBuilder(...).build(). */
@Implements(BillingClient.Builder::class)
class PlayClientShadow {
    @RealObject
    private lateinit var real: BillingClient.Builder
    private var listener: PurchasesUpdatedListener? = null

    @Implementation
    fun setListener(listener: PurchasesUpdatedListener): BillingClient.Builder {
        this.listener = listener
        return real
    }

    @Implementation
    fun build(): BillingClient = PlayBillingStandIn(checkNotNull(listener))
}
