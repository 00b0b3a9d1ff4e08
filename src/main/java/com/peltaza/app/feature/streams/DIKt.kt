/*
 * Wires the live stream feature into Koin. Network APIs are built once from the Retrofit instance
 * tagged BaseRetrofit. Repositories, helpers and interactors are created anew on each request, and
 * view models are tied to their owner's lifecycle. View models mix root-level dependencies with
 * ones from a per-stream scope. The scoped definitions are attached at the end through the scope
 * call.
 */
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
import org.koin.dsl.module
import retrofit2.Retrofit
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.feature.streams.data.AfficheRepository
import com.peltaza.app.feature.streams.data.AfficheRepositoryImpl
import com.peltaza.app.feature.streams.data.StreamsRepositoryImpl
import com.peltaza.app.feature.streams.remote.AfficheApi

/**
 * None of these definitions can be resolved until this module is loaded into the Koin container.
 */
val liveStreamModule: Module = module {

    // A factory returns a new instance on every injection, so two consumers never hold the same
    // repository object. Anything they must share has to come from a single or scoped dependency.
    factory<StreamsRepository> { StreamsRepositoryImpl(get()) }

    factory { StreamTrackingHelper(get()) }

    // The definition is passed as a named value rather than an inline lambda. It still behaves as
    // a factory, so it runs again on each resolution.
    factory(definition = StreamCommentsApiFactory)

    factory(definition = StreamGiftsApiFactory)

    factory(definition = StreamBoostApiFactory)

    factory { StreamAdInteractor() }

    factory { IceBreakersInteractor(get()) }

    factory<AfficheRepository> { AfficheRepositoryImpl(get()) }

    // Registered only under the interface type, so asking for LiveChallengeRepositoryImpl
    // directly does not resolve.
    factory<LiveChallengeRepository> { LiveChallengeRepositoryImpl(get(), get()) }

    viewModel {
        // Members resolved through streamScope() come from the stream scope. View models built
        // while the same scope is open therefore share the same holder and actions. Plain get()
        // resolves from the root.
        val stream = streamScope()
        // Arguments are positional, and each get() takes its type from the matching constructor
        // parameter. Suppose a type is declared only in the stream scope but is fetched with plain
        // get(), or the reverse. Lookup then fails at runtime when the view model is created.
        // Reordering the constructor therefore means re-checking which positions use stream.get().
        LiveStreamViewModel(
            androidApplication(), get(), stream.get(), get(), get(), stream.get(), stream.get(),
            get(), get(), get(), get(), stream.get(), get(), stream.get(), get(), get(),
        )
    }

    viewModel {
        val stream = streamScope()
        // The second and fourth arguments come from the stream scope. This view model therefore
        // receives the same scoped instances of those types as other view models built while that
        // scope is open.
        GiftsViewModel(androidApplication(), stream.get(), get(), stream.get())
    }

    // Only the last argument comes from the stream scope, so the scope is fetched inline instead
    // of being kept in a local.
    viewModel { BoostViewModel(androidApplication(), get(), get(), streamScope().get()) }

    viewModel { StreamerCommentModerationViewModel(androidApplication(), get(), get()) }

    viewModel { BeautifiersViewModel(androidApplication(), get()) }

    viewModel { LiveChallengeViewModel(androidApplication(), get()) }

    // One instance lives for the whole container.
    single<LiveStreamApi> { get<Retrofit>(BaseRetrofit).create(LiveStreamApi::class.java) }

    // As with LiveStreamApi, Retrofit builds the interface proxy on the first request, and that
    // proxy is then reused. If no Retrofit is registered under the BaseRetrofit qualifier, that
    // first request throws.
    single<LiveTalkApi> { get<Retrofit>(BaseRetrofit).create(LiveTalkApi::class.java) }

    single<LiveChallengesApi> { get<Retrofit>(BaseRetrofit).create(LiveChallengesApi::class.java) }

    single<VersusBattleApi> { get<Retrofit>(BaseRetrofit).create(VersusBattleApi::class.java) }

    single<AfficheApi> { get<Retrofit>(BaseRetrofit).create(AfficheApi::class.java) }

    single<CommentModerationApiService> { get<Retrofit>(BaseRetrofit).create(CommentModerationApiService::class.java) }

    // Like the other named definitions, this runs again for every injection, so each caller gets
    // its own object.
    factory(definition = CommentModerationRepositoryFactory)

    factory(definition = CommentModerationAnalyticsFactory)

    factory(definition = StreamGiftsUseCaseFactory)

    // Definitions in this block exist only while the "LiveStream" scope is open, and each open
    // scope gets its own instances. Closing the scope drops them.
    scope(StreamScopeQualifier, LiveStreamScopeDefinition)
}
