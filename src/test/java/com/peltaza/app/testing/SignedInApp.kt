package com.peltaza.app.testing

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.MediaRetrofit
import com.peltaza.app.common.TrackRetrofit
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.presentation.di.koin.AppRetrofitDefinition
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.presentation.di.koin.TrackRetrofitDefinition
import com.peltaza.app.presentation.di.koin.UploadRetrofitDefinition
import com.peltaza.app.stubs.backend.UserRecord
import java.time.Duration
import okhttp3.Request
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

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
        TestBackend.newSocketFlows(beforeApp = true)
        // Compose's process-wide main dispatcher as a new process has it (an earlier test's screens
        // would otherwise keep this test's from recomposing).
        ComposeMain.reset()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }
    val owner: UserRecord = TestBackend.newUser(init)

    init {
        answerOnMainThread()
        TestBackend.signInApp(owner)
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", owner.id).commit()
    }

    /**
     * The owner has skipped the feed tutorial: else its sheet opens in the offscreen Feed tab 2 s after the feed
     * loads, and that tab's nav host takes the back press with which a screen over the tabs closes.
     */
    fun skipFeedTutorial() {
        TestBackend.client { TestBackend.signIn(owner) }.newCall(Request.Builder().url(TestBackend.APP_HOST + "feed/tutorial/skip").build()).execute().close()
    }

    fun close() {
        TestBackend.closeAppSocket()
        stopKoin()
        TestBackend.stop()
    }

    companion object {
        /**
         * Retrofit picks its Android platform (answers handed to the main thread) only on Dalvik: under
         * Robolectric it answers on OkHttp's threads, where views may not be touched. The app's own
         * Retrofit definitions, answering on the main thread as on a device (before the app makes its services).
         */
        fun answerOnMainThread() {
            val main = Handler(Looper.getMainLooper())
            fun Retrofit.onMain() = newBuilder().callbackExecutor { main.post(it) }.build()
            loadKoinModules(module {
                factory<Retrofit>(BaseRetrofit) { AppRetrofitDefinition(this, it).onMain() }
                factory<Retrofit>(TrackRetrofit) { TrackRetrofitDefinition(this, it).onMain() }
                single<Retrofit>(MediaRetrofit) { UploadRetrofitDefinition(this, it).onMain() }
            })
        }
    }

    /** Runs the main looper (its clock too) until [done] holds. */
    fun waitFor(done: () -> Boolean) = TestBackend.waitFor(Duration.ofMillis(100), 40_000, done)

    /** Lets an answer that the server has already given reach the screen. */
    fun settle() {
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** A user's tap: the app ignores taps closer than a second apart (OnSingleClickListener). */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
