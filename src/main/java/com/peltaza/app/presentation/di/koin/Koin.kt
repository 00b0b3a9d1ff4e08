package com.peltaza.app.presentation.di.koin

import com.peltaza.app.auth.RegflowBridgeImpl
import com.peltaza.app.billing.BillingAppBridge
import com.peltaza.app.billing.core.IBilling
import com.peltaza.app.billing.core.domain.BillingAnalytics
import com.peltaza.app.billing.core.domain.BillingApiService
import com.peltaza.app.billing.googlev4.v4.GoogleBillingV4
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.counters.CountersBridgeApp
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.remote.FinderService
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.domain.auth.AuthBridgeImpl
import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.instagram.presentation.InstagramBridgeImpl
import com.peltaza.app.kasha.domain.KashaChecker
import com.peltaza.app.majorCrush.domain.MajorCrushAnalytics
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.AppProfileNavigation
import com.peltaza.app.profile.ProfileSettingsBridgeImpl
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.streamComponents.StreamComponentsBridgeImpl
import com.peltaza.app.streams.BalanceRepositoryImpl
import com.peltaza.app.streams.StreamContestBridgeImpl
import com.peltaza.app.videotab.VideoTabBridgeImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit

object Koin {

    val billingModule = module {
        single {
            // The qualifier picks the BaseRetrofit instance. An unqualified get<Retrofit>() would
            // look for a different definition and fail if none is declared.
            val retrofit =  get<Retrofit>(qualifier = BaseRetrofit)
            retrofit.create(BillingApiService::class.java)
        }

        // This is a single, so the bridge, analytics and billing client below are built once. They
        // are owned by that one IBilling, not registered in Koin themselves.
        single {
            val prefs = get<PreferencesHelper>()
            val notifications = get<InAppNotificationCenter>()
            // This resolves the single above. Koin resolves lazily, so the order of declarations
            // in the module does not matter.
            val apiService = get<BillingApiService>()
            val trackService = get<TrackService>()
            val analytics = BillingAnalytics(trackService)

            val bridge = BillingAppBridge(
                androidContext(),
                get<OwnerRefresher>(),
                get<OwnerSettings>(),
                get<CommonSettingsRepository>(),
                notifications,
                prefs
            )

            // The warmup flag is read, but GoogleBillingV4 is used either way.
            val isRu = prefs.warmupResponse?.oldBillingService == true
            // Typed as IBilling so that only the interface is exposed to injectors. The tracked
            // name still comes from the runtime class.
            val billing: IBilling =
                    GoogleBillingV4(
                    androidContext(),
                    apiService,
                    analytics,
                    bridge
                    )

            // Sends e.g. "billing_provider_GoogleBillingV4" once, when billing is first resolved.
            // The enqueue is asynchronous, so tracking failures do not block or break creation.
            trackService.trackEventByDevice("billing_provider_${billing::class.java.simpleName}")
                .enqueue(TrackingRequestCallback)

            billing
        }
    }

    val bridgesModule = module {
        // A factory returns a new instance on every get, unlike single.
        factory { CountersBridgeApp() }

        // This is a single, so every injection shares one BalanceRepositoryImpl.
        single {
            BalanceRepositoryImpl(get<OwnerSettings>())
        }

        factory {
            StreamContestBridgeImpl(
                get<InAppNotificationCenter>(),
            )
        }

        factory {
            AuthBridgeImpl(
                androidContext(),
                get<ApiService>(),
                get<FinderService>(),
                get<TrackService>(),
                get<PreferencesHelper>(),
                get<OwnerRefresher>(),
                get<KashaChecker>(),
                get<CommonSettingsRepository>(),
            )
        }

        factory {
            InstagramBridgeImpl(
                get<OwnerUserRepository>(),
                get<InAppNotificationCenter>(),
            )
        }

        factory {
            VideoTabBridgeImpl(
                get<PreferencesHelper>(),
                get<InAppNotificationCenter>(),
                get<TrackService>(),
            )
        }

        factory {
            ProfileSettingsBridgeImpl(
                get<PreferencesHelper>(),
                get<MajorCrushService>(),
            )
        }

        factory {
            // androidApplication() requires Koin to be started with an Application context, not
            // just any Context.
            RegflowBridgeImpl(
                androidApplication(),
                get<OwnerRefresher>(),
                get<KashaChecker>(),
                get<CommonSettingsRepository>(),
            )
        }

        factory {
            StreamComponentsBridgeImpl(
                get<OwnerUserRepository>(),
                get<PreferencesHelper>(),
                get<InAppNotificationCenter>(),
            )
        }

        factory {
            AppProfileNavigation(
                get<PreferencesHelper>(),
                get<PromoFactory>(),
                get<UserSympathyService>(),
                get<MajorCrushService>(),
                get<MajorCrushAnalytics>(),
                get<InAppNotificationCenter>(),
            )
        }
    }
}
