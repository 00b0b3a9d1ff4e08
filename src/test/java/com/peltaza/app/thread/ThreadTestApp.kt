package com.peltaza.app.thread

import android.content.Context
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.ThreadFeatureAbilityChecker
import com.peltaza.app.common.TrackRetrofit
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.service.SocketConnection
import com.peltaza.app.presentation.di.koin.SocketIoConnectionFactory
import com.peltaza.app.data.util.UserSupportChecker
import com.peltaza.app.owner.data.OwnerRepositoryImpl
import com.peltaza.app.profile.data.ProfileRepository
import com.peltaza.app.profile.data.ProfileRepositoryDefinition
import com.peltaza.app.profile.data.ProfileServiceDefinition
import com.peltaza.app.profile.data.remote.ProfileService
import com.peltaza.app.videocall.VideoCallFeatureToogle
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.trackingModule
import com.peltaza.app.data.remote.converter.PeltazaGsonConverterFactory
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.database.profile.dataBaseModule
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerSettingsImpl
import com.peltaza.app.owner.remote.MeProfileService
import com.peltaza.app.presentation.di.koin.ShopPromoApiServiceDefinition
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadApiService
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadRepository
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadRepositoryImpl
import com.peltaza.app.stubs.backend.BackendState
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.ui.locale.LocaleHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit

/**
 * The chat thread as the app joins it, over the backend stand-in: threadModule's bindings that
 * compile while ThreadPresenter waits for its parts (ThreadApiService from the main host's
 * Retrofit, ThreadRepositoryImpl), MajorCrushService as the feature-consume module binds it, and
 * the main host's Retrofit carrying the signed-in owner's token. The other user of the thread is a
 * second client of the same stand-in.
 */
object ThreadTestApp {
    lateinit var owner: UserRecord
    lateinit var other: UserRecord
    val state: BackendState get() = TestBackend.state
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun start() {
        TestBackend.start()
        owner = newUser("Owner", 1)
        other = newUser("Ann", 2)
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(dataBaseModule, trackingModule, module {
                factory<Retrofit>(BaseRetrofit) { retrofit(TestBackend.APP_HOST, tokenOf(owner)) }
                factory<Retrofit>(TrackRetrofit) { retrofit(TestBackend.TRACK_HOST, tokenOf(owner)) }
                single<OwnerSettings> { OwnerSettingsImpl(get(), get<Retrofit>(BaseRetrofit).create(MeProfileService::class.java)) }
                single { MajorCrushService(ShopPromoApiServiceDefinition(this, it), get(), get(), get()) }
                single { PreferencesHelper(androidContext()) }
                single { UserSupportChecker(get(), get()) }
                single { VideoCallFeatureToogle(get(), get()) }
                single<ProfileService>(createdAtStart = false, definition = ProfileServiceDefinition)
                factory<ProfileRepository>(definition = ProfileRepositoryDefinition)
                // threadModule's checker, ThreadApiService and ThreadRepository bindings.
                single { ThreadFeatureAbilityChecker(get(), get(), get(), get()) }
                // socketModule's connection binding.
                single<SocketConnection>(createdAtStart = false, definition = SocketIoConnectionFactory)
                factory { get<Retrofit>(BaseRetrofit).create(ThreadApiService::class.java) }
                factory { ThreadRepositoryImpl(get(), get()) as ThreadRepository }
            })
        }
    }

    fun stop() {
        stopKoin()
        TestBackend.stop()
    }

    /** The owner's repository as the app's Koin gives it. */
    fun ownerRepository(): ThreadRepository = GlobalContext.get().get()

    /** The other user's phone: the same classes over that user's token. */
    fun repositoryOf(user: UserRecord): ThreadRepository = ThreadRepositoryImpl(
        retrofit(TestBackend.APP_HOST, tokenOf(user)).create(ThreadApiService::class.java),
        GlobalContext.get().get()
    )

    fun newUser(name: String, gender: Int): UserRecord =
        TestBackend.newUser { this.name = name; this.gender = gender }.also { TestBackend.signIn(it) }

    /** The owner signed in on this device, refreshed from the server into the app's owner store. */
    suspend fun refreshOwner() {
        OwnerPrefs.sharedPreferences = context.getSharedPreferences("owner", Context.MODE_PRIVATE)
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", owner.id).commit()
        val koin = GlobalContext.get()
        val noSocket = object : SocketConnectionHandler {
            override fun connect() {}
            override fun disconnect() {}
        }
        OwnerRepositoryImpl(koin.get(), koin.get(), koin.get<Retrofit>(BaseRetrofit).create(MeProfileService::class.java),
            LocaleHelper(context), noSocket).updateUser()
    }

    /** A photo the user uploaded, kept by the stand-in in the AvatarResponse form the media host stores. */
    fun uploadedPhoto(user: UserRecord, id: Long): Long = TestBackend.state { user.photos.add(TestBackend.photo(id)); id }

    private fun tokenOf(user: UserRecord): String = synchronized(state) {
        state.sessions.values.first { it.userId == user.id }.accessToken
    }

    private fun retrofit(baseUrl: String, token: String): Retrofit =
        TestBackend.retrofit(baseUrl, { token }, PeltazaGsonConverterFactory(GsonProvider.gson, context, LocaleHelper(context)))
}
