package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.advertisement.StreamAdInteractor
import com.peltaza.app.feature.streams.beautifiers.BeautifiersViewModel
import com.peltaza.app.feature.streams.boost.BoostViewModel
import com.peltaza.app.feature.streams.boost.remote.StreamBoostApi
import com.peltaza.app.feature.streams.challenges.LiveChallengeViewModel
import com.peltaza.app.feature.streams.challenges.LiveChallengesApi
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeRepository
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeRepositoryImpl
import com.peltaza.app.feature.streams.data.CommentModerationRepository
import com.peltaza.app.feature.streams.data.RealtimeEventProvider
import com.peltaza.app.feature.streams.data.StreamDataHolder
import com.peltaza.app.feature.streams.data.StreamTrackingHelper
import com.peltaza.app.feature.streams.data.StreamsRepository
import com.peltaza.app.feature.streams.data.ViewerActions
import com.peltaza.app.feature.streams.gifts.GiftsViewModel
import com.peltaza.app.feature.streams.gifts.StreamGiftsUseCase
import com.peltaza.app.feature.streams.gifts.remote.StreamGiftsApi
import com.peltaza.app.feature.streams.moderation.dialogs.streamer.StreamerCommentModerationViewModel
import com.peltaza.app.feature.streams.moderation.dimain.CommentModerationAnalytics
import com.peltaza.app.feature.streams.remote.CommentModerationApiService
import com.peltaza.app.feature.streams.remote.LiveStreamApi
import com.peltaza.app.feature.streams.remote.LiveTalkApi
import com.peltaza.app.feature.streams.remote.StreamCommentsApi
import com.peltaza.app.feature.streams.remote.VersusBattleApi
import com.peltaza.app.feature.streams.versus.VersusActions
import com.peltaza.app.feature.streams.versus.VersusInteractor
import com.peltaza.app.feature.streams.viewer.IceBreakersInteractor
import com.peltaza.app.gifts.data.BalanceRepository
import com.peltaza.app.gifts.data.GiftsBundlesDao
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val liveStreamModule: Module = module {

    // As a factory, every injection point receives a new StreamsRepository, so no state is shared
    // between view models through it.
    factory {
        StreamsRepository(
            liveStreamApi = get(),
            streamGiftsApi = get(),
            gson = get(),
            agoraManager = get()
        )
    }

    factory { StreamTrackingHelper(get(), get()) }

    factory { StreamCommentsApi(get()) }

    factory { StreamGiftsApi(get()) }

    factory { StreamBoostApi(get()) }

    factory { StreamAdInteractor() }

    factory { IceBreakersInteractor(get()) }

    // This is registered only under the interface type, so asking for LiveChallengeRepositoryImpl
    // directly does not resolve.
    factory<LiveChallengeRepository> { LiveChallengeRepositoryImpl(get(), get()) }

    viewModel {
        // Members resolved through streamScope(this) come from the stream scope. View models
        // handed the same scope therefore share the same holder, balance and actions. Plain get()
        // resolves from the root.
        LiveStreamViewModel(
            application = androidApplication(),
            streamDataHolder = streamScope(this).get(),
            liveStreamApi = streamScope(this).get(),
            liveTalkApi = streamScope(this).get(),
            versusInteractor = streamScope(this).get(),
            streamsRepository = get(),
            balanceRepository = streamScope(this).get(),
            liveStreamBridge = get(),
            streamCommentsApi = get(),
            realtimeEventProvider = streamScope(this).get(),
            streamTrackingHelper = get(),
            reportRepository = get(),
            streamAdInteractor = get(),
            iceBreakersInteractor = get(),
            viewerActions = streamScope(this).get(),
            versusActions = streamScope(this).get(),
        )
    }

    viewModel {
        GiftsViewModel(
            streamGiftsUseCase = get(),
            balanceRepository = streamScope(this).get(),
            privacyRepository = get(),
            streamTrackingHelper = get(),
            streamDataHolder = streamScope(this).get(),
        )
    }

    viewModel {
        BoostViewModel(
            streamBoostApi = get(),
            streamDataHolder = streamScope(this).get(),
            balanceRepository = streamScope(this).get(),
            moneyFormat = get(named<StreamQualifiers.TensMoneyFormat>()),
        )
    }

    viewModel {
        StreamerCommentModerationViewModel(
            repository = get(),
            analytics = get(),
            balanceRepository = streamScope(this).get(),
            streamsRepository = get(),
        )
    }

    viewModel {
        BeautifiersViewModel(
            liveStreamApi = streamScope(this).get(),
            moneyFormat = get(named(TensMoneyFormat)),
        )
    }

    viewModel { LiveChallengeViewModel(get()) }

    // One instance lives for the whole container and serves root-level resolutions, such as the
    // liveStreamApi in StreamsRepository.
    single { LiveStreamApi(builder = androidApi(get(), get())) }

    single { LiveTalkApi(builder = androidApi(get(), get())) }

    single { LiveChallengesApi(builder = androidApi(get(), get())) }

    single { VersusBattleApi(builder = androidApi(get(), get())) }

    single { CommentModerationApiService(builder = androidApi(get(), get())) }

    factory { CommentModerationRepository(get(), get()) }

    factory {
        CommentModerationAnalytics(
            applicationContext = androidContext().applicationContext
        )
    }

    factory { StreamGiftsUseCase(get(), get()) }

    // Definitions in this block exist only while a scope for StreamScopeQualifier is open, and
    // each open scope gets its own instances. Closing the scope drops them.
    scope(StreamScopeQualifier) {
        scoped { StreamDataHolder() }
        scoped {
            RealtimeEventProvider(
                streamDataHolder = get(),
                streamHolder = get(),
                lifeCycle = lifecycle,
                gson = get(),
                viewModelScope = scope,
            )
        }
        scoped { ViewerActions(get()) }
        // BalanceRepository is scoped rather than single, so each stream scope starts with a fresh
        // instance.
        scoped { BalanceRepository(get(), get(), scope) }
        // This duplicates the single LiveStreamApi. Resolving from inside the stream scope returns
        // this per-scope instance, while root-level get() calls return the single one.
        scoped { LiveStreamApi(androidApi(get(), get())) }
        scoped { LiveTalkApi(androidApi(get(), get())) }
        scoped { GiftsBundlesDao(androidContext()) }
        scoped {
            VersusInteractor(
                versusBattleApi = get(),
                start = get(named(StartListTypeFactory)),
                end = get(named(EndListTypeFactory)),
            )
        }
        scoped { VersusActions(get()) }
    }
}
