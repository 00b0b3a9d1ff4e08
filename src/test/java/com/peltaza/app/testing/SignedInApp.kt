package com.peltaza.app.testing

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.presentation.di.koin.AppRetrofitDefinition
import com.peltaza.app.experience.data.database.ExperienceDao
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.UserRecord
import java.lang.reflect.Proxy
import java.time.Duration
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * For tests run with the app's own Application (@Config(application = AppDelegateImpl::class)), which
 * starts Koin as the app does: the backend stand-in, the device's ANDROID_ID (sent as Device-id;
 * Robolectric leaves it empty) and [owner] signed in through the app's AuthManager, as after a login.
 */
class SignedInApp(init: UserRecord.() -> Unit) {
    init {
        // Not TestBackend.start(): the app's start has already opened its profiles database (the
        // last test's went with TestBackend.stop()).
        BackendStandIn.start()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }
    val owner: UserRecord = TestBackend.newUser(init)

    init {
        // Room's ExperienceDatabase_Impl is not in the build (P19; no Room processor runs), so the app's
        // experienceModule cannot build the DAO that MainNavigationViewModel's repository takes (every
        // BaseActivity injects it). These screens never read experiences: the DAO refuses every call.
        loadKoinModules(module {
            single<ExperienceDao> {
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExperienceDao::class.java)) { _, m, _ ->
                    throw UnsupportedOperationException(m.name)
                } as ExperienceDao
            }
        })
        TestBackend.signInApp(owner)
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", owner.id).commit()
    }

    /**
     * Calls the app enqueues on its main host answer on the main thread, as on a device (Retrofit's
     * Android platform); on the JVM Retrofit would answer on OkHttp's threads. Call before the screen starts.
     */
    fun answersOnMainThread() = loadKoinModules(module {
        factory(BaseRetrofit) { params ->
            AppRetrofitDefinition(this, params).newBuilder().callbackExecutor { Handler(Looper.getMainLooper()).post(it) }.build()
        }
    })

    fun close() {
        stopKoin()
        TestBackend.stop()
    }

    /** Runs the main looper (its clock too) until [done] holds. */
    fun waitFor(done: () -> Boolean) = TestBackend.waitFor(Duration.ofMillis(100), 40_000, done)

    /** A user's tap: the app ignores taps closer than a second apart (OnSingleClickListener). */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
