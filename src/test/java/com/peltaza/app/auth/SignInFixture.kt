package com.peltaza.app.auth

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.peltaza.app.auth.bridge.AuthBridge
import com.peltaza.app.auth.database.AuthDatabase
import com.peltaza.app.auth.login.LoginViewModel
import com.peltaza.app.auth.login.domain.GdprCheckInteractor
import com.peltaza.app.common.auth.AuthResponse
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.AuthService
import com.peltaza.app.data.remote.converter.PeltazaGsonConverterFactory
import com.peltaza.app.stubs.backend.UserRecord
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.ui.locale.LocaleHelper
import kotlinx.coroutines.flow.MutableSharedFlow
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/**
 * Sign-in as the app builds it for these tests: the auth host's AuthService through the app's
 * converter and host setting to the backend stand-in, AuthManager on the auth database, and the
 * app's preferences. The bridge to the next screen (AuthBridgeImpl) is not in the build yet, so a
 * bridge that records what sign-in hands on takes its place.
 */
class SignInFixture {
    val context: Context = RuntimeEnvironment.getApplication()
    val prefs = PreferencesHelper(context)
    val authService: AuthService
    val authDb = Room.inMemoryDatabaseBuilder(context, AuthDatabase::class.java).build()
    val authManager = AuthManager(context, authDb.authDao())
    val bridge = RecordingBridge()

    init {
        TestBackend.start()
        authService = TestBackend.retrofit(TestBackend.AUTH_HOST, converter = PeltazaGsonConverterFactory(GsonProvider.gson, context, LocaleHelper(context)))
            .create(AuthService::class.java)
    }

    fun loginViewModel() = LoginViewModel(bridge, authService, authManager, prefs, GdprCheckInteractor(authService, prefs))

    fun user(email: String, password: String): UserRecord = TestBackend.newUser { this.email = email; this.password = password }

    /** The access token the stand-in gave the user's newest session. */
    fun tokenOf(userId: Long): String? = TestBackend.state { sessions.values.filter { it.userId == userId }.maxByOrNull { it.expiresAt }?.accessToken }

    fun close() {
        authDb.close()
        TestBackend.stop()
    }

    class RecordingBridge : AuthBridge {
        val signedIn = ArrayList<AuthResponse>()
        val filters = ArrayList<Map<String, String>>()
        override val destinationState = MutableSharedFlow<Throwable>()
        override fun onLoginSuccess(response: AuthResponse, isSignUp: Boolean, onError: (ErrorResponse) -> Unit) {
            signedIn.add(response)
        }

        override fun saveFilters(filters: Map<String, String>) {
            this.filters.add(filters)
        }
    }
}

/** Runs the main looper, its clock going on, until the condition holds (answers arrive on other threads). */
fun awaitMain(condition: () -> Boolean) = TestBackend.waitFor(Duration.ofMillis(50), done = condition)

/** Every value the LiveData takes from now on. */
fun <T> LiveData<T>.record(): List<T> = ArrayList<T>().also { values -> observeForever { values.add(it) } }
