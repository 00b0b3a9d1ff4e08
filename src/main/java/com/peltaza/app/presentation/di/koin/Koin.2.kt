package com.peltaza.app.presentation.di.koin

import com.peltaza.app.auth.bridge.AuthBridge
import com.peltaza.app.center.CenterEventsViewModel
import com.peltaza.app.center.data.CenterEventsRepository
import com.peltaza.app.center.data.CenterEventsService
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.community.CommunityBridge
import com.peltaza.app.counters.CountersBridge
import com.peltaza.app.dialog.helper.DialogsBridge
import com.peltaza.app.editprofile.photos.EditPhotosBridge
import com.peltaza.app.experience.ExperienceBridge
import com.peltaza.app.fastanswer.repository.FastAnswerBridge
import com.peltaza.app.feature.streams.LiveStreamBridge
import com.peltaza.app.feed.data.FeedTabBridge
import com.peltaza.app.filling.FillingBridge
import com.peltaza.app.gifts.GiftsBundlesBridge
import com.peltaza.app.gifts.data.BalanceRepository
import com.peltaza.app.groupchat.GroupChatBridge
import com.peltaza.app.instagram.InstagramBridge
import com.peltaza.app.kasha.bridge.KashaDataBridge
import com.peltaza.app.kasha.bridge.KashaNavigationBridge
import com.peltaza.app.leaderboard.LeaderBoardBridge
import com.peltaza.app.liveconnect.LiveConnectBridge
import com.peltaza.app.notificationcenter.NotificationCenterBridge
import com.peltaza.app.onboarding.OnboardingBridge
import com.peltaza.app.presentation.ui.fragments.center.CenterTabViewModel
import com.peltaza.app.profile.data.ProfileFeatureSettingsBridge
import com.peltaza.app.profile.data.ProfileNavigation
import com.peltaza.app.profileanswers.ProfileAnswerBridge
import com.peltaza.app.profileinterests.ProfileInterestsBridge
import com.peltaza.app.recommended_profile.RecommendedProfileBridge
import com.peltaza.app.regflow.constructor.RegflowBrdige
import com.peltaza.app.stream.components.contest.StreamsContestBridge
import com.peltaza.app.streamlevelsystem.me.MeLevelStatisticBridge
import com.peltaza.app.streams.components.StreamComponentsBridge
import com.peltaza.app.videocall.VideoCallBridge
import com.peltaza.app.videotab.data.VideoTabBridge
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.create

object Koin {

    /**
     * Every definition here is a factory except BalanceRepository, so each get() of a bridge
     * builds a new bridge. An argument written as { get() } is resolved only when the bridge calls
     * it, and a factory definition yields a new instance on every call. An argument written as
     * get() is resolved while the bridge is being built, so a missing definition for it fails at
     * that moment instead of at first use.
     */
    val bridgesModule = module {
        factory {
            CountersBridge(
                getSource = { get() },
                feedStateSource = { get() },
                appPreferences = get()
            )
        }
        factory {
            EditPhotosBridge(
                photoEditVariantRepository = { get() },
                permissionStateBridge = { get() },
                preferences = get(),
                photoUploadService = { get() }
            )
        }
        factory {
            VideoCallBridge(
                getPermissionStateBridge = { get() }
            )
        }
        factory {
            KashaDataBridge(
                kashaRepository = { get() },
                videoDiscountsRepository = { get() },
                paywallVariantRepository = { get() },
                specialOffersService = { get() },
                specialPriceService = { get() }
            )
        }
        factory {
            KashaNavigationBridge(
                videoDiscountsRepository = { get() },
                mainRepository = { get() },
                videoCallService = { get() }
            )
        }
        factory { FastAnswerBridge(fastAnswerRepository = { get() }) }
        factory { DialogsBridge(featureConsumeService = get()) }
        factory {
            LiveStreamBridge(
                liveStreamRepository = { get() },
                balanceRepository = { get() },
                featureSettings = { get() },
                getPermissionStateBridge = { get() },
                getLocaleHelper = { get() }
            )
        }
        factory {
            GiftsBundlesBridge(
                apiService = get(),
                featureConsumeService = { get() },
                giftsBundlesDisabledSource = get(),
                balanceRepositoryService = get(),
                specialPriceService = { get() }
            )
        }
        // A single, so every bridge and service that resolves BalanceRepository shares this one
        // instance for the whole Koin lifetime.
        single {
            BalanceRepository(
                apiService = get(),
                preferences = get(),
                getVideoCallStatusUseCase = get(),
                remoteChangeConfigService = { get() }
            )
        }

        factory {
            StreamsContestBridge(
                imageLoader = { get() },
                apiService = get(),
                retrofitHeaderInterceptor = get(),
                appPreferences = get(),
                specialPriceService = { get() },
                feedStateBridge = get(),
                getLocaleHelper = get()
            )
        }

        factory {
            AuthBridge(
                authRouterService = { get() },
                getImageLoader = { get() },
                appPreferences = get(),
                apiService = get(),
                settingsService = { get() },
                eventTrackingService = { get() },
                getLocaleHelper = { get() },
                suggestionServiceWrapper = { get() }
            )
        }

        factory {
            InstagramBridge(
                getApiService = get(),
                appPreferences = get(),
                eventTrackingService = get(),
                featureSettings = get()
            )
        }

        factory {
            VideoTabBridge(
                settings = { get() },
                reportController = { get() }
            )
        }

        factory {
            ProfileFeatureSettingsBridge(
                settingsService = get()
            )
        }

        factory {
            RegflowBrdige(
                currentRegflowVariantProvider = { get() },
                regflowResultListener = { get() }
            )
        }

        // countersBridge is passed as a lambda, so each call builds a new CountersBridge through
        // the factory above instead of reusing one.
        factory {
            StreamComponentsBridge(
                apiService = get(),
                countersBridge = { get() },
                getMeLevelStatisticBridge = { get() },
                getPermissionStateBridge = { get() },
                videoPauseBehaviourService = get(),
                preferences = get()
            )
        }

        factory {
            ProfileNavigation(
            )
        }

        factory {
            FillingBridge(
                getRequirementsStateRepository = { get() },
                fillUpProfileRequirementsState = { get() }
            )
        }
        factory {
            MeLevelStatisticBridge(
                liveStreamRepository = { get() }
            )
        }

        factory {
            ProfileInterestsBridge(
                getApiService = get(),
                getInterestsRepository = { get() },
                eventTrackingService = get(),
                getLocaleHelper = get()
            )
        }

        factory {
            ProfileAnswerBridge(
                getApiService = get(),
                profileAnswersRepository = { get() },
                updateProfileStatusService = get()
            )
        }
        factory {
            LeaderBoardBridge(
                apiService = get(),
                specialPriceService = { get() }
            )
        }

        factory {
            ExperienceBridge(
                userDataProvider = { get() },
                featureSettingsProvider = { get() },
            )
        }
        factory {
            OnboardingBridge(
                apiService = get(),
                eventTrackingService = get(),
                getLocaleHelper = get(),
                permissionStateBridge = get(),
            )
        }

        factory {
            LiveConnectBridge(
                eventTrackingService = get(),
                getUserFeaturesSettingsLiveData = get(),
                isSystemSharingAvailableController = get(),
                doIfWeNotKnowAboutSomethingFirstUseCase = get(),
                updateOnLiveConnectShownUseCase = get(),
                isWeRecentlyShowLiveConnectUseCase = get(),
                updateIfWeKnowAboutSomethingFirstUseCase = get(),
            )
        }

        factory {
            RecommendedProfileBridge(
                getPayWallSessionWithProductIdService = get(),
                eventTrackingService = get(),
                appPreferences = get(),
                apiService = get(),
            )
        }

        factory {
            GroupChatBridge(
                navigationService = get(),
                eventTrackingService = get(),
                getGroupChatRepository = { get() },
                clipboardService = get(),
                preferencesHelper = get(),
            )
        }

        factory {
            CommunityBridge(
                specialPriceService = get(),
                navigationService = get(),
                getGroupChatRepository = { get() },
                clipboardService = get(),
                eventTrackingService = get(),
                preferences = get(),
                firebaseAnalyticsService = get(),
                appearanceService = {
                    get()
                },
                navigationViewEventBridge = {
                    get()
                }
            )
        }

        // The false passed with parametersOf goes to the definition of
        // notificationCenterSettingsService, which must accept a parameter, or resolution fails
        // when this bridge is created.
        factory {
            NotificationCenterBridge(
                preferencesHelper = get(),
                appPreferences = get(),
                eventTrackingService = get(),
                notificationCenterSettingsService = get { parametersOf(false) },
                notificationCenterRepository = get(),
                specialPriceService = get(),
                rxEventBus = get(),
                getLocaleHelper = get(),
                apiService = get(),
            )
        }

        // countersBridge and dialogsBridge are resolved eagerly, so each FeedTabBridge gets its
        // own new CountersBridge and DialogsBridge from the factories above.
        factory {
            FeedTabBridge(
                hideMenuService = get(),
                initialFeedTargetFragmentProvider = get(),
                settingsService = get(),
                rxEventBus = get(),
                countersBridge = get(),
                dialogsBridge = get(),
                appPreferences = get()
            )
        }
    }

    /**
     * androidContext() and androidApplication() below only work when Koin was started with an
     * Android context; otherwise they throw when these definitions are first resolved.
     */
    val centerEventsModule = module {
        single {
            // BaseRetrofit acts as the qualifier, so this picks the Retrofit registered under that
            // qualifier, not an unqualified Retrofit.
            val retrofit = get<Retrofit>(BaseRetrofit)
            // The service proxy is created once and shared, because the definition is a single.
            retrofit.create<CenterEventsService>()
        }

        // A single, so both view models below that need it share one repository for the whole Koin
        // lifetime.
        single {
            CenterEventsRepository(
                apiService = get(),
                context = androidContext(),
                preferencesHelper = get(),
            )
        }

        // viewModel definitions are held by the owning ViewModelStore, so one instance lives
        // across configuration changes of its owner instead of one per get().
        viewModel {
            CenterTabViewModel(
                apiService = get(),
            )
        }

        viewModel {
            CenterEventsViewModel(
                application = androidApplication(),
                centerEventsRepository = get(),
                preferencesHelper = get(),
                localeHelper = get(),
                userSympathyService = get(),
                unblurService = get(),
            )
        }
    }
}
