/*
 * Sets up the app's dependency-injection graph. An instance, built from the application delegate,
 * implements the KoinApplication configuration function type and configures a KoinApplication in
 * one pass. It turns on error-only logging, registers the delegate as the Android context, and
 * loads a single list of modules. Most of those modules come from feature packages, and one inline
 * module covers the settings screens. The definitions are only registered here; each object is
 * built later, when something asks for its type.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.auth.authModule
import com.peltaza.app.common.commonModule
import com.peltaza.app.common.trackingModule
import com.peltaza.app.community.communityModule
import com.peltaza.app.counters.countersModule
import com.peltaza.app.data.util.featureConsumeService.featureLimitModule
import com.peltaza.app.database.profile.dataBaseModule
import com.peltaza.app.database.stream.leaderboard.leaderBoardDatabaseModule
import com.peltaza.app.dialog.di.newDialogsModule
import com.peltaza.app.editprofile.editPhotosModule
import com.peltaza.app.experience.experienceModule
import com.peltaza.app.fastanswer.di.fastAnswerModule
import com.peltaza.app.feature.icebreakers.icebreakersModule
import com.peltaza.app.feature.streams.liveStreamModule
import com.peltaza.app.feed.feedModule
import com.peltaza.app.filling.di.fillingModule
import com.peltaza.app.finder.finderModule
import com.peltaza.app.gallery.di.peltazaGalleryModule
import com.peltaza.app.gifts.giftsBundlesModule
import com.peltaza.app.groupchat.groupChatModule
import com.peltaza.app.instagram.instagramModule
import com.peltaza.app.kasha.kashaModule
import com.peltaza.app.leaderboard.leaderBoardModule
import com.peltaza.app.liveconnect.liveConnectModule
import com.peltaza.app.majorCrush.majorCrushModule
import com.peltaza.app.notificationcenter.notificationCenterModule
import com.peltaza.app.noway.noWayModule
import com.peltaza.app.onboarding.onboardingModule
import com.peltaza.app.premium.premiumBenefitsModule
import com.peltaza.app.presentation.BaseAppDelegateImpl
import com.peltaza.app.presentation.di.koin.Koin.appModule
import com.peltaza.app.presentation.di.koin.Koin.billingModule
import com.peltaza.app.presentation.di.koin.Koin.bridgesModule
import com.peltaza.app.presentation.di.koin.Koin.centerEventsModule
import com.peltaza.app.presentation.ui.fragments.filling.userSpecialityModule
import com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences.privacyPreferenceCenterModule
import com.peltaza.app.presentation.ui.fragments.roulette.di.rouletteModule
import com.peltaza.app.profile.data.profileModule
import com.peltaza.app.profileanswers.profileAnswerModule
import com.peltaza.app.profileinterests.profileInterestsModule
import com.peltaza.app.promo.data.promoModule
import com.peltaza.app.recommended_profile.recommendedProfilesModule
import com.peltaza.app.regflow.constructor.di.regflowModule
import com.peltaza.app.stream.components.contest.streamsContestModule
import com.peltaza.app.streamlevelsystem.streamLevelSystemModule
import com.peltaza.app.streams.components.streamComponentsModule
import com.peltaza.app.videocall.videoCallModule
import com.peltaza.app.videotab.videoTabModule
import com.peltaza.app.presentation.ui.fragments.me.settings.SettingsPresenter
import com.peltaza.app.domain.LocationInteractor
import com.peltaza.app.domain.SettingsInteractor
import com.peltaza.app.settings.notifications.NotificationsSettingsViewModel
import com.peltaza.app.settings.notifications.data.NotificationsSettingsRepository
import com.peltaza.app.support.form.SupportFormViewModel

import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.module

/**
 * Because the class implements the function type (KoinApplication) -> Unit, an instance can be
 * passed wherever a configuration lambda for a KoinApplication is expected. The suppression covers
 * the whole class, so deprecation warnings from any call inside it are hidden.
 */
@Suppress("DEPRECATION")
internal class KoinStartConfig(
    private val app: BaseAppDelegateImpl
) : (KoinApplication) -> Unit {
    override fun invoke(globalContext: KoinApplication) {
        // Level.ERROR limits Koin's own log output to errors, which hides its debug and info
        // messages about loading and resolving definitions.
        globalContext.androidLogger(Level.ERROR)
        // Registers app in the graph as its Android context. The androidApplication() calls in the
        // viewModel blocks below resolve from this registration, so they fail at resolution time
        // if this line is removed or if app is not an Application.
        globalContext.androidContext(app)
        // All definitions from every module go into one graph. A module's place in the list does
        // not decide whether a get() call succeeds, because lookups happen when an instance is
        // requested. A missing binding therefore shows up at that request, not while the modules
        // load.
        globalContext.modules(
            listOf(
                appModule,
                networkModule,
                dataModule,
                socketModule,
                billingModule,
                commonModule,
                trackingModule,
                flavorModule,
                pushNotificationModule,
                threadModule,
                peltazaGalleryModule,
                instagramModule,
                regflowModule,
                countersModule,
                // Settings screens
                module {
                    // A factory builds a new instance on every request and fills each constructor
                    // parameter from the graph.
                    factory { SettingsInteractor(get(), get(), get()) }
                    // Each get() is resolved by the declared type of the matching constructor
                    // parameter. If the constructor's parameters change, the count of get() calls
                    // here must change to match, or this stops compiling.
                    factory { SettingsPresenter(get(), get(), get(), get(), get(), get(), get(), get()) }
                    factory { LocationInteractor(get()) }
                    // The viewModel definition ties the instance to the ViewModel store of the
                    // screen that requests it. The same object then survives configuration
                    // changes, unlike the factory definitions, which are rebuilt on every request.
                    viewModel {
                        // The first argument is the Application registered by androidContext,
                        // passed explicitly; the other three are resolved from the graph by type.
                        SupportFormViewModel(androidApplication(), get(), get(), get())
                    }
                    // Because this is a factory, each requester gets its own repository, and
                    // nothing in this module shares one instance between the view model and other
                    // users.
                    factory { NotificationsSettingsRepository(get()) }
                    viewModel {
                        // This follows the same pattern as the support form: the Application comes
                        // first, and the remaining three dependencies are resolved by type when
                        // the screen first requests this view model.
                        NotificationsSettingsViewModel(androidApplication(), get(), get(), get())
                    }
                },
                privacyPreferenceCenterModule,
                meModule,
                dialogsModule,
                profileModule,
                newDialogsModule,
                profileAnswerModule,
                editProfileModule,
                centerEventsModule,
                videoCallModule,
                bridgesModule,
                kashaModule(),
                authModule,
                fastAnswerModule(),
                userSpecialityModule,
                reportModule,
                liveStreamModule,
                streamsContestModule,
                boostModule,
                profileCompletionChecklistModule,
                promoModule,
                premiumStoreModule,
                premiumBenefitsModule,
                globalSearchModule,
                rouletteModule,
                uxScoreModule,
                autobotModule,
                singleItemModule,
                editPhotosModule,
                surveyModule,
                ideasModule,
                quizModule,
                incomingLikesModule,
                finderModule,
                dataBaseModule,
                videoTabModule,
                streamComponentsModule,
                icebreakersModule,
                fillingModule,
                leaderBoardDatabaseModule,
                leaderBoardModule,
                streamLevelSystemModule,
                profileInterestsModule,
                giftsBundlesModule,
                majorCrushModule,
                guaranteedLikesModule,
                privacyPolicyModule,
                noWayModule,
                featureLimitModule,
                experienceModule,
                onboardingModule,
                recommendedProfilesModule,
                liveConnectModule,
                feedModule,
                groupChatModule,
                communityModule,
                notificationCenterModule
            )
        )
    }
}
