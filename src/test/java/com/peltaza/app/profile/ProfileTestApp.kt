package com.peltaza.app.profile

import android.os.Looper
import com.peltaza.app.blacklist.BlackListRepository
import com.peltaza.app.blacklist.BlackListService
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.database.profile.ProfileDatabase
import com.peltaza.app.database.profile.dataBaseModule
import com.peltaza.app.presentation.di.koin.BackendHostInterceptor
import com.peltaza.app.presentation.di.koin.reportModule
import com.peltaza.app.profile.data.BlackListRepositoryDefinition
import com.peltaza.app.profile.data.BlackListServiceDefinition
import com.peltaza.app.profile.data.ProfileRepository
import com.peltaza.app.profile.data.ProfileRepositoryDefinition
import com.peltaza.app.profile.data.ProfileServiceDefinition
import com.peltaza.app.profile.data.remote.ProfileService
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.BackendState
import com.peltaza.app.stubs.backend.UserRecord
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The profile part as the app joins it, over the backend stand-in: the bindings of profileModule
 * that compile while its experience, Instagram and gifts pieces wait for their parts, reportModule
 * and the Room databases, with the main host's Retrofit carrying the signed-in owner's token (the
 * app's AuthInterceptor does the same once auth is in).
 */
object ProfileTestApp {
    lateinit var owner: UserRecord

    val state: BackendState get() = BackendStandIn.state

    private val profileBindings = module {
        single<BlackListService>(createdAtStart = false, definition = BlackListServiceDefinition)
        single<ProfileService>(createdAtStart = false, definition = ProfileServiceDefinition)
        factory<BlackListRepository>(definition = BlackListRepositoryDefinition)
        factory<ProfileRepository>(definition = ProfileRepositoryDefinition)
    }

    fun start() {
        // The app keeps one profiles database per process; to the app each test is a new process.
        ProfileDatabase.INSTANCE?.close()
        ProfileDatabase.INSTANCE = null
        BackendStandIn.start()
        val token = synchronized(state) {
            owner = state.newUser().apply { name = "Owner"; gender = 1 }
            state.openSession(owner).accessToken
        }
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
            }
            .addInterceptor(BackendHostInterceptor())
            .build()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(dataBaseModule, reportModule, profileBindings, module {
                factory<Retrofit>(BaseRetrofit) {
                    Retrofit.Builder().baseUrl("https://app.sample.example/").client(client)
                        .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson)).build()
                }
            })
        }
    }

    fun stop() {
        stopKoin()
        BackendStandIn.stop()
    }

    /** Another user, added to the stand-in's state, with photos in the AvatarResponse form the media host stores. */
    fun newUser(name: String, gender: Int, vararg photoIds: Long): UserRecord = synchronized(state) {
        state.newUser().also { user ->
            user.name = name
            user.gender = gender
            user.birthDate = state.today().minusYears(25)
            photoIds.forEach { id ->
                user.photos.add(mapOf("id" to id, "type" to 1, "urlS" to "https://i.sample.example/$id-s.jpg",
                    "urlB" to "https://i.sample.example/$id-b.jpg", "urlO" to "https://i.sample.example/$id-o.jpg"))
            }
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
