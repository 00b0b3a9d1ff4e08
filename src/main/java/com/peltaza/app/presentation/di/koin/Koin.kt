/*
 * Builds the app's Koin dependency graph: start passes a start config to startKoin, and the four
 * module values declare how each service, bridge and view model is built. Definitions find their
 * dependencies with get by type, plus the BaseRetrofit qualifier for Retrofit, so an entry in one
 * module can depend on types registered in any module of the same container. Singles are built on
 * first request and then shared, factories are rebuilt on every request, and viewModel entries are
 * kept per view model store owner. A get for a type with no definition throws when that entry is
 * first resolved, not when Koin starts.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.auth.RegflowBridgeImpl
import com.peltaza.app.auth.bridge.AuthBridge
import com.peltaza.app.billing.BillingAppBridge
import com.peltaza.app.billing.core.IBilling
import com.peltaza.app.billing.core.domain.BillingAnalytics
import com.peltaza.app.billing.core.domain.BillingApiService
import com.peltaza.app.billing.googlev4.v4.GoogleBillingV4
import com.peltaza.app.center.CenterEventsViewModel
import com.peltaza.app.center.data.CenterEventsRepository
import com.peltaza.app.center.data.CenterEventsService
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.common.navigation.deeplink.NavigationBridge
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.community.CommunityBridge
import com.peltaza.app.compatibility.presentation.result.mvp.CompatQuizResultPresenter
import com.peltaza.app.counters.CountersBridge
import com.peltaza.app.counters.CountersBridgeApp
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.remote.FinderService
import com.peltaza.app.data.util.UserSupportChecker
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.dialog.helper.DialogsBridge
import com.peltaza.app.domain.auth.AuthBridgeImpl
import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.editprofile.photos.EditPhotosBridge
import com.peltaza.app.experience.ExperienceBridge
import com.peltaza.app.fastanswer.repository.FastAnswerBridge
import com.peltaza.app.feature.streams.LiveStreamBridge
import com.peltaza.app.feature.streams.utils.StreamFeatureToggle
import com.peltaza.app.feed.data.FeedTabBridge
import com.peltaza.app.filling.FillingBridge
import com.peltaza.app.gifts.GiftsBundlesBridge
import com.peltaza.app.gifts.data.BalanceRepository
import com.peltaza.app.groupchat.GroupChatBridge
import com.peltaza.app.instagram.InstagramBridge
import com.peltaza.app.instagram.presentation.InstagramBridgeImpl
import com.peltaza.app.kasha.bridge.KashaDataBridge
import com.peltaza.app.kasha.bridge.KashaNavigationBridge
import com.peltaza.app.kasha.domain.KashaChecker
import com.peltaza.app.leaderboard.LeaderBoardBridge
import com.peltaza.app.liveconnect.LiveConnectBridge
import com.peltaza.app.main.MainViewModel
import com.peltaza.app.majorCrush.domain.MajorCrushAnalytics
import com.peltaza.app.notificationcenter.NotificationCenterBridge
import com.peltaza.app.onboarding.OnboardingBridge
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.BaseAppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.center.CenterTabViewModel
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.AppProfileNavigation
import com.peltaza.app.profile.ProfileSettingsBridgeImpl
import com.peltaza.app.profile.data.ProfileFeatureSettingsBridge
import com.peltaza.app.profile.data.ProfileNavigation
import com.peltaza.app.profileanswers.ProfileAnswerBridge
import com.peltaza.app.profileinterests.ProfileInterestsBridge
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.recommended_profile.RecommendedProfileBridge
import com.peltaza.app.regflow.constructor.RegflowBrdige
import com.peltaza.app.stream.components.contest.StreamsContestBridge
import com.peltaza.app.streamComponents.StreamComponentsBridgeImpl
import com.peltaza.app.streamlevelsystem.me.MeLevelStatisticBridge
import com.peltaza.app.streams.BalanceRepositoryImpl
import com.peltaza.app.streams.StreamContestBridgeImpl
import com.peltaza.app.streams.components.StreamComponentsBridge
import com.peltaza.app.thirdpartysdk.SDKInitializer
import com.peltaza.app.ui.locale.LocaleHelper
import com.peltaza.app.videocall.VideoCallBridge
import com.peltaza.app.videocall.VideoCallFeatureToogle
import com.peltaza.app.videocall.VideoCallInAppHelper
import com.peltaza.app.videotab.VideoTabBridgeImpl
import com.peltaza.app.videotab.data.VideoTabBridge
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.create

/**
 * The modules are properties of this object, so each module value is built once, when the object
 * is first accessed, and every reader shares the same module instances.
 */
object Koin {

    /**
     * Starts Koin for the whole process with the app's modules (see KoinStartConfig).
     */
    fun start(app: BaseAppDelegateImpl) {
        // startKoin sets up one global Koin context, and calling it again while Koin is running
        // throws, so start must run only once per process.
        startKoin(KoinStartConfig(app))
    }

    /**
     * Each definition here is a value passed in, not an inline lambda. It runs with the resolving
     * scope and the caller's parameters, as the inline lambdas in the other modules do.
     */
    val appModule = module {
        single<LocaleHelper>(definition = LocaleHelperDefinition)
        single<PreferencesHelper>(definition = PreferencesHelperDefinition)
        single<UserSupportChecker>(definition = UserSupportCheckerDefinition)
        // Both feature toggles are factories, so every injection gets a newly built toggle instead
        // of one object shared for the life of the container.
        factory<VideoCallFeatureToogle>(definition = VideoCallFeatureToggleDefinition)
        factory<StreamFeatureToggle>(definition = LiveStreamsFeatureToggleDefinition)
        single<InAppNotificationCenter>(definition = InAppNotificationCenterDefinition)
        single<VideoCallInAppHelper>(definition = VideoCallInAppHelperDefinition)
        // A viewModel entry keeps one MainViewModel per view model store owner, so it survives
        // configuration changes and is not rebuilt on every lookup.
        viewModel<MainViewModel>(definition = MainViewModelDefinition)
        factory<CompatQuizResultPresenter>(definition = CompatQuizResultPresenterDefinition)
        single<NavigationBridge>(definition = NavigationBridgeDefinition)
        single<SDKInitializer>(definition = SDKInitializerDefinition)
    }

    val billingModule = module {
        single {
            // The BaseRetrofit qualifier selects one specific Retrofit registration, so billing
            // and center events call the same base client even if other Retrofit instances are
            // registered.
            val retrofit =  get<Retrofit>(qualifier = BaseRetrofit)
            // The type of this single is inferred from create, so it is registered as
            // BillingApiService. Retrofit generates the implementation, and every billing lookup
            // shares it.
            retrofit.create(BillingApiService::class.java)
        }

        // The type of this single is inferred from the local billing variable, so it is registered
        // as IBilling. Resolving it also forces PreferencesHelper, InAppNotificationCenter,
        // BillingApiService, TrackService, OwnerRefresher, OwnerSettings and
        // CommonSettingsRepository to resolve.
        single {
            val prefs = get<PreferencesHelper>()
            val notifications = get<InAppNotificationCenter>()
            val apiService = get<BillingApiService>()
            val trackService = get<TrackService>()
            // BillingAnalytics is built here rather than looked up, so this instance is reachable
            // only through the billing object it is passed to.
            val analytics = BillingAnalytics(trackService)

            // androidContext() works only if the Koin app was given an Android context at start,
            // and throws otherwise.
            val bridge = BillingAppBridge(
                androidContext(),
                get<OwnerRefresher>(),
                get<OwnerSettings>(),
                get<CommonSettingsRepository>(),
                notifications,
                prefs
            )

            // The warmup flag is read, but GoogleBillingV4 is used either way.
            val isRu = prefs.getWarmupResponse()?.oldBillingService == true
            val billing: IBilling =
                    GoogleBillingV4(
                    androidContext(),
                    apiService,
                    analytics,
                    bridge
                    )

            // The event name comes from the runtime class of billing, so with GoogleBillingV4 the
            // event is billing_provider_GoogleBillingV4. The tracking request is enqueued with
            // TrackingRequestCallback rather than awaited.
            trackService.trackEventByDevice("billing_provider_${billing::class.java.simpleName}")
                .enqueue(TrackingRequestCallback)

            // The last expression of the lambda is the instance the single caches.
            billing
        }
    }

    /**
     * Each bridge is registered under the interface its callers ask for. BalanceRepository is a
     * single, shared by every injection; the others are factories, so each get builds a new
     * bridge.
     */
    val bridgesModule = module {
        factory<CountersBridge> { CountersBridgeApp() }

        // OwnerSettings is resolved once, when the shared repository is first built, so every
        // holder of BalanceRepository sees the same object.
        single<BalanceRepository> {
            BalanceRepositoryImpl(get<OwnerSettings>())
        }

        factory<StreamsContestBridge> {
            StreamContestBridgeImpl(
                get<InAppNotificationCenter>(),
            )
        }

        // Each AuthBridge request resolves eight dependencies and builds a new bridge, so callers
        // should keep the instance they get rather than re-inject it in hot paths.
        factory<AuthBridge> {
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

        factory<InstagramBridge> {
            InstagramBridgeImpl(
                get<OwnerUserRepository>(),
                get<InAppNotificationCenter>(),
            )
        }

        factory<VideoTabBridge> {
            VideoTabBridgeImpl(
                get<PreferencesHelper>(),
                get<InAppNotificationCenter>(),
                get<TrackService>(),
            )
        }

        factory<ProfileFeatureSettingsBridge> {
            ProfileSettingsBridgeImpl(
                get<PreferencesHelper>(),
                get<MajorCrushService>(),
            )
        }

        factory<RegflowBrdige> {
            // androidApplication() throws unless the context given to Koin is an Application,
            // which is stricter than the androidContext() used by AuthBridgeImpl.
            RegflowBridgeImpl(
                androidApplication(),
                get<OwnerRefresher>(),
                get<KashaChecker>(),
                get<CommonSettingsRepository>(),
            )
        }

        factory<StreamComponentsBridge> {
            StreamComponentsBridgeImpl(
                get<OwnerUserRepository>(),
                get<PreferencesHelper>(),
                get<InAppNotificationCenter>(),
            )
        }

        // ProfileNavigation is the interface registered, while AppProfileNavigation is the class
        // actually built, so injection sites see only the interface.
        factory<ProfileNavigation> {
            AppProfileNavigation(
                get<PreferencesHelper>(),
                get<PromoFactory>(),
                get<UserSympathyService>(),
                get<MajorCrushService>(),
                get<MajorCrushAnalytics>(),
                get<InAppNotificationCenter>(),
            )
        }

        // The bridge factories below are typed Any, so each result is cast to the bridge it is
        // registered as.
        factory<EditPhotosBridge> { EditPhotosBridgeFactory(this, it) as EditPhotosBridge }
        // In each of these factories, this is the resolving scope and it is the parameter holder
        // the caller supplied, so caller parameters reach the factory function unchanged. A result
        // that is not of the registered bridge type fails the cast with a ClassCastException at
        // injection time.
        factory<VideoCallBridge> { VideoCallBridgeFactory(this, it) as VideoCallBridge }
        factory<KashaDataBridge> { KashaDataBridgeFactory(this, it) as KashaDataBridge }
        factory<KashaNavigationBridge> { KashaNavigationBridgeFactory(this, it) as KashaNavigationBridge }
        factory<FastAnswerBridge> { FastAnswerBridgeFactory(this, it) as FastAnswerBridge }
        factory<DialogsBridge> { DialogBridgeFactory(this, it) as DialogsBridge }
        factory<LiveStreamBridge> { LiveStreamBridgeAppFactory(this, it) as LiveStreamBridge }
        factory<GiftsBundlesBridge> { GiftsBundlesBridgeFactory(this, it) as GiftsBundlesBridge }
        factory<FillingBridge> { FillingBridgeFactory(this, it) as FillingBridge }
        factory<MeLevelStatisticBridge> { MeLevelStatisticBridgeFactory(this, it) as MeLevelStatisticBridge }
        factory<ProfileInterestsBridge> { ProfileInterestsBridgeFactory(this, it) as ProfileInterestsBridge }
        factory<ProfileAnswerBridge> { ProfileAnswerBridgeFactory(this, it) as ProfileAnswerBridge }
        factory<LeaderBoardBridge> { LeaderBoardBridgeFactory(this, it) as LeaderBoardBridge }
        factory<ExperienceBridge> { ExperienceBridgeFactory(this, it) as ExperienceBridge }
        factory<OnboardingBridge> { OnboardingBridgeFactory(this, it) as OnboardingBridge }
        factory<LiveConnectBridge> { LiveConnectBridgeFactory(this, it) as LiveConnectBridge }
        factory<RecommendedProfileBridge> { RecommendedProfileBridgeFactory(this, it) as RecommendedProfileBridge }
        factory<GroupChatBridge> { GroupChatBridgeFactory(this, it) as GroupChatBridge }
        factory<CommunityBridge> { CommunityBridgeFactory(this, it) as CommunityBridge }
        factory<NotificationCenterBridge> { NotificationCenterBridgeFactory(this, it) as NotificationCenterBridge }
        factory<FeedTabBridge> { FeedTabBridgeFactory(this, it) as FeedTabBridge }
    }

    /**
     * These definitions are tied together by type: the repository's apiService get() is resolved
     * by its constructor parameter type, and both view models pull in the shared repository or
     * service through get().
     */
    val centerEventsModule = module {
        single {
            val retrofit = get<Retrofit>(BaseRetrofit)
            // This reified create comes from the retrofit2 import and is the same as passing
            // CenterEventsService::class.java.
            retrofit.create<CenterEventsService>()
        }

        single {
            // As a single, the repository and its context and preferences references live as long
            // as the container, and both center view models share it.
            CenterEventsRepository(
                apiService = get(),
                context = androidContext(),
                preferencesHelper = get(),
            )
        }

        // CenterTabViewModel is bound to the owner that requests it, and its api dependency is
        // found by the declared type of the constructor parameter.
        viewModel {
            CenterTabViewModel(
                api = get(),
            )
        }

        viewModel {
            // Every argument except the application is resolved by parameter type, so adding a
            // constructor parameter whose type has no registration makes this view model fail when
            // it is first created.
            CenterEventsViewModel(
                app = androidApplication(),
                centerEventsRepository = get(),
                preferencesHelper = get(),
                localeHelper = get(),
                userSympathyService = get(),
                unblurService = get(),
            )
        }
    }
}
