package com.peltaza.app.feature.streams

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.ads.AdsLoadControllerRewardedListener
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.database.profile.dataBaseModule
import com.peltaza.app.editprofile.editPhotosModule
import com.peltaza.app.feature.icebreakers.icebreakersModule
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.gifts.data.BalanceRepository
import com.peltaza.app.gifts.entity.StreamBalance
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamBundleSource
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.giftsBundlesModule
import com.peltaza.app.gifts.ui.fragments.BundlesHolderFragment
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.di.koin.reportModule
import com.peltaza.app.streams.BalanceRepositoryImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import org.json.JSONObject
import com.peltaza.app.common.trackingModule
import com.peltaza.app.feature.streams.data.StreamsRepository
import com.peltaza.app.feature.streams.data.StreamsRepositoryImpl
import com.peltaza.app.feature.streams.remote.LiveStreamApi
import com.peltaza.app.stubs.backend.BackendState
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.TestBackend
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit

/**
 * The stream part over the backend stand-in, with a signed-in owner: tracking as trackingModule
 * builds it, the main host's Retrofit carrying the owner's token (as the app's AuthInterceptor
 * does), and the stream definitions of liveStreamModule that compile while its gifts pieces wait
 * for the gifts part (LiveStreamApi, StreamsRepository, written as that module writes them).
 */
object StreamTestApp {
    lateinit var owner: UserRecord

    val state: BackendState get() = TestBackend.state

    private val streamBindings = module {
        factory<StreamsRepository> { StreamsRepositoryImpl(get()) }
        single<LiveStreamApi> { get<Retrofit>(BaseRetrofit).create(LiveStreamApi::class.java) }
    }

    fun start(vararg partModules: Module) {
        TestBackend.start()
        owner = TestBackend.newUser { name = "Owner"; gender = 1 }
        val token = TestBackend.signIn(owner)
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(trackingModule, streamBindings, *partModules, TestBackend.hosts(TestBackend.trackingDatabase(), { token }))
        }
    }

    /**
     * What the app's LiveStreamBridgeApp (P17, not in the build yet) gives the stream screens: the
     * signed-in owner, the owner's coins as OwnerSettings holds them, and the realtime stream events
     * a test pushes (the app's bridge passes on the socket's stream events).
     */
    class Bridge : LiveStreamBridge {
        val events = MutableSharedFlow<JSONObject>(extraBufferCapacity = 16)
        override fun openStreamContestFragment(context: Activity, streamId: Long?, contestId: Long) = Unit
        override fun isKickOutPromptShowed() = false
        override fun setKickOutPromptShowed(value: Boolean) = Unit
        override suspend fun refreshUserData() = Unit
        override suspend fun refreshAllNeededSettings() = Unit
        override suspend fun listenLiveStreamEvents(): Flow<JSONObject> = events
        override suspend fun listenConnectionState(): Flow<Boolean> = emptyFlow()
        override suspend fun getCurrentUser() = SimpleUser(owner.id, owner.name!!, "", Gender.MALE, true)
        override fun getTermsOfServiceUrl(): String? = null
        override fun showRewardedVideo(activity: Activity, rewardedVideoCallback: AdsLoadControllerRewardedListener) = Unit
        override fun openProfileFromStreamStatistic(context: Activity, user: SimpleUser, fromScreen: String) = Unit
        override fun openProfileFromStream(context: Activity, user: SimpleUser, fromScreen: String) = Unit
        override fun getProfileGiftScreenFragment(user: SimpleUser, source: StreamGiftSource): BundlesHolderFragment = throw UnsupportedOperationException()
        override fun getNewGiftsProfileViewModel(streamBundlesFragment: Fragment): Lazy<GiftsViewModel> = throw UnsupportedOperationException()
        override suspend fun getStreamBalance(): StreamBalance = org.koin.core.context.GlobalContext.get().get<OwnerSettings>().loadStreamInfo().let { StreamBalance(it.viewerCoins, it.streamerCoins) }
        override suspend fun shouldShowShareButtonTooltip() = false
        override suspend fun getUserStreamLevel() = 1
        override fun openProfile(activity: Activity, userId: Long, userName: String) = Unit
        override fun billingProcessing() = false
        override fun bindActivity(activity: FragmentActivity) = Unit
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
        override suspend fun buyBundle(bundle: StreamBundle, source: StreamBundleSource, params: Map<String, Any>) = false
    }

    lateinit var bridge: Bridge

    /** liveStreamModule as the app declares it, with the modules its definitions draw on and [Bridge]. */
    fun startLiveStream(vararg partModules: Module) {
        bridge = Bridge()
        // The app's start makes the PreferencesHelper, which opens the feature preferences (StreamPrefs).
        PreferencesHelper(RuntimeEnvironment.getApplication())
        start(liveStreamModule, reportModule, giftsBundlesModule, icebreakersModule, dataBaseModule, editPhotosModule, module {
            factory<LiveStreamBridge> { bridge }
            // Koin.kt's binding.
            single<BalanceRepository> { BalanceRepositoryImpl(get<OwnerSettings>()) }
        }, *partModules)
    }

    /** A signed-in client of the stand-in for another user (a second phone), over one of the app's stream APIs. */
    inline fun <reified T> apiOf(user: UserRecord): T {
        val token = TestBackend.signIn(user)
        return TestBackend.retrofit(TestBackend.APP_HOST, { token }).create(T::class.java)
    }

    /** The owner's stream view model as liveStreamModule builds it, with its navigation recorded. */
    fun viewModel(navigation: MutableList<Navigation>): LiveStreamViewModel =
        org.koin.core.context.GlobalContext.get().get<LiveStreamViewModel>().apply {
            navigationLiveData.observeForever { navigation += it }
            streamInfoLiveData.observeForever { }
        }

    fun stop() {
        stopKoin()
        TestBackend.stop()
    }

    /** A streamer added to the stand-in's state, with a photo in the AvatarResponse form. */
    fun newStreamer(name: String): UserRecord = TestBackend.newUser { this.name = name; gender = 2; photos.add(TestBackend.photo(id)) }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    fun waitFor(condition: () -> Boolean) = TestBackend.waitFor(done = condition)
}
