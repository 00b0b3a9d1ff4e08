package com.peltaza.app.auth

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import unnamed.stringKey

/**
 * Key names are the stored field names, so renaming one leaves values already on disk unread.
 */
private val accessTokenKey: Preferences.Key<String> = stringKey(name = "access_token")
private val refreshTokenKey: Preferences.Key<String> = stringKey(name = "refresh_token")
private val loginTypeKey: Preferences.Key<String> = stringKey(name = "login_type")

/**
 * The delegate keeps one DataStore per file name; SupervisorJob stops one failed job from
 * cancelling the scope's other work.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "authorization",
    scope = CoroutineScope(context = Dispatchers.IO + SupervisorJob())
)
