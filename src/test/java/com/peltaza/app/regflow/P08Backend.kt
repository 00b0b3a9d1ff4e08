package com.peltaza.app.regflow

import android.app.Application
import android.os.Looper
import android.view.View
import com.peltaza.app.common.trackingModule
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.TestBackend
import java.time.Duration
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the P08 job tests share while the app's start (P01: network client with the signed-in
 * user's token, tracking database) is not in the build: the backend stand-in with one signed-in
 * user, and Koin started with the part's own modules over Retrofit clients pointed at it.
 */
class P08Backend(vararg partModules: Module, extra: Module = module { }) {
    val app: Application = RuntimeEnvironment.getApplication()
    val user: UserRecord
    private val db = TestBackend.trackingDatabase()

    init {
        TestBackend.start()
        user = TestBackend.newUser { name = "Ann" }
        val token = TestBackend.signIn(user)
        startKoin {
            androidContext(app)
            modules(listOf(trackingModule, *partModules, extra, TestBackend.hosts(db, { token })))
        }
    }

    fun close() {
        stopKoin()
        db.close()
        TestBackend.stop()
    }

    /** Runs the main looper (its clock too) until [done] holds; the app's network calls run meanwhile. */
    fun waitFor(done: () -> Boolean) = TestBackend.waitFor(Duration.ofMillis(100), 15_000, done)

    /** A user's tap: the app ignores taps closer than a second apart (OnSingleClickListener). */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Reads the stand-in's state under its lock. */
    fun <T> state(read: () -> T): T = TestBackend.state { read() }
}
