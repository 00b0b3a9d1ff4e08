package com.peltaza.app.profile

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.database.profile.dataBaseModule
import com.peltaza.app.presentation.di.koin.reportModule
import com.peltaza.app.profile.data.profileModule
import com.peltaza.app.stubs.backend.BackendState
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.TestBackend
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit

/**
 * The profile part as the app joins it, over the backend stand-in: profileModule, reportModule
 * and the Room databases, with the main host's Retrofit carrying the signed-in owner's token (the
 * app's AuthInterceptor does the same once auth is in).
 */
object ProfileTestApp {
    lateinit var owner: UserRecord

    val state: BackendState get() = TestBackend.state

    fun start() {
        TestBackend.start()
        owner = TestBackend.newUser { name = "Owner"; gender = 1 }
        val token = TestBackend.signIn(owner)
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(dataBaseModule, reportModule, profileModule, module {
                factory<Retrofit>(BaseRetrofit) { TestBackend.retrofit(TestBackend.APP_HOST, { token }) }
            })
        }
    }

    fun stop() {
        stopKoin()
        TestBackend.stop()
    }

    /** Another user, added to the stand-in's state, with photos in the AvatarResponse form the media host stores. */
    fun newUser(name: String, gender: Int, vararg photoIds: Long): UserRecord = synchronized(state) {
        state.newUser().also { user ->
            user.name = name
            user.gender = gender
            user.birthDate = state.today().minusYears(25)
            photoIds.forEach { user.photos.add(TestBackend.photo(it)) }
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    fun waitFor(condition: () -> Boolean) = TestBackend.waitFor(done = condition)
}
