/*
 * Keeps the signed-in user's tokens and login type. Reads go to the database DAO first and fall
 * back to a preferences DataStore named "authorization". On construction, a background coroutine
 * copies the DataStore credentials into the database once, then clears the DataStore; this runs
 * only when the database has no auth row and a positive owner id is stored. saveAuth writes the
 * owner id to OwnerPrefs and the row to the DAO, and clear empties both stores.
 */
package com.peltaza.app.auth

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.peltaza.app.auth.database.Auth
import com.peltaza.app.auth.database.AuthDao
import com.peltaza.app.auth.database.AuthDatabase
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.auth.AuthResponse
import com.peltaza.app.common.owner.OwnerPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * These keys are only read and cleared here; nothing in this class writes values under them.
 */
private val accessTokenKey: Preferences.Key<String> = stringPreferencesKey(name = "access_token")
private val refreshTokenKey: Preferences.Key<String> = stringPreferencesKey(name = "refresh_token")
private val loginTypeKey: Preferences.Key<String> = stringPreferencesKey(name = "login_type")

/**
 * The SupervisorJob keeps one failed DataStore job from cancelling the store's whole scope.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "authorization",
    scope = CoroutineScope(context = Dispatchers.IO + SupervisorJob())
)

class AuthManager(
    val context: Context,
    val authDao: AuthDao,
) {
    init {
        // Moves credentials kept in the DataStore into the database, then empties the DataStore
        GlobalScope.launch(Dispatchers.IO) {
            val auth = authDao.getAuth()
            if (auth != null) {
                return@launch
            }

            // The default of -1 makes a missing owner id fail the check below, as does zero.
            val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1)
            if (ownerId <= 0) {
                return@launch
            }

            val authResponse = AuthResponse()
            authResponse.userId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1)
            // If either token is absent, the !! throws, the coroutine ends, and nothing is saved
            // or cleared.
            authResponse.accessToken = context.dataStore.data.map { it[accessTokenKey] }.first()!!
            authResponse.refreshToken = context.dataStore.data.map { it[refreshTokenKey] }.first()!!

            // A failed read gives null here, and findLoginType also gives null for an unknown
            // name. The row is still saved, with a null type.
            val loginType = runCatching {
                findLoginType(context.dataStore.data.map { it[loginTypeKey] }.first())
            }.getOrNull()

            saveAuth(authResponse, loginType)
            // This runs only after saveAuth returns, so the old values are removed only once the
            // row has been written.
            launch {
                context.dataStore.edit { it.clear() }
            }
        }
    }

    suspend fun clear() {
        context.dataStore.edit { it.clear() }
        // clearAllTables empties every table of AuthDatabase, not just the auth row.
        AuthDatabase.getDatabase(context).clearAllTables()
    }

    fun findLoginType(loginTypeTitle: String?): AuthType? {
        // A name that matches no entry's loginName is reported to analytics and yields null.
        val loginType = AuthType.entries.find { it.loginName == loginTypeTitle }
        if (loginType == null) {
            AnalyticsLogger.logException(RuntimeException("Login type $loginTypeTitle not found!"))
        }
        return loginType
    }

    fun getAccessTokenSync(): String? {
        Timber.d("getAccessTokenSync() called")
        val token = try {
            // This blocks the calling thread until the DAO, then possibly the DataStore, answers.
            // If both lack a token, the !! throws and the catch returns null.
            runBlocking {
                authDao.getAccessToken() ?: context.dataStore.data.map {
                    it[accessTokenKey]
                }.first()!!
            }
        } catch (t: Throwable) {
            AnalyticsLogger.logException(t)
            null
        }
        // Only "null" or "<hidden>" is logged, so the token value never reaches the log.
        Timber.d("getAccessTokenSync() called " + if (token == null) "null" else "<hidden>")

        return token
    }

    suspend fun getLoginTypeSync(): AuthType? {
        // A stored row decides the type; the DataStore is read only when no row exists.
        val auth = authDao.getAuth()
        if (auth != null) {
            return auth.type
        }
        val loginName = try {
            context.dataStore.data.map { it[loginTypeKey] }.first()
        } catch (t: Throwable) {
            AnalyticsLogger.logException(t)
            AnalyticsLogger.log("Get login type from old database")
            AnalyticsLogger.logException(t)
            null
        }
        return findLoginType(loginName)
    }

    fun getRefreshTokenSync(): String? {
        AnalyticsLogger.log("getRefreshTokenSync() called")
        val token = try {
            // This uses the same DAO-then-DataStore lookup as getAccessTokenSync, with the same
            // null result on any exception.
            runBlocking {
                authDao.getRefreshToken() ?: context.dataStore.data.map {
                    it[refreshTokenKey]
                }.first()!!
            }
        } catch (t: Throwable) {
            AnalyticsLogger.logException(t)
            null
        }
        Timber.d("getRefreshTokenSync() called " + if (token == null) "null" else "<hidden>")

        return token
    }

    fun isLogged(): Boolean {
        val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1)
        if (ownerId <= 0) {
            return false
        }

        // The token is read only after the owner check passes. A blank token, such as the ""
        // saveAuth stores for a null one, counts as signed out.
        val token = getAccessTokenSync()
        return !token.isNullOrBlank()
    }

    suspend fun saveAuth(
        authResponse: AuthResponse,
        loginType: AuthType?,
    ) {
        AnalyticsLogger.log("saveAuth() called with")
        val userId = authResponse.userId
        // apply() commits asynchronously, and the owner id is written before the DAO row.
        OwnerPrefs.sharedPreferences.edit().putLong("ownerId", userId).apply()

        val auth = Auth(
            userId = authResponse.userId,
            accessToken = authResponse.accessToken ?: "",
            refreshToken = authResponse.refreshToken ?: "",
            type = loginType
        )
        authDao.saveAuth(auth)
    }
}
