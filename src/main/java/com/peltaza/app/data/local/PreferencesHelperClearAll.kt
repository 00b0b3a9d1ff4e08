/*
 * Resets stored per-user preference state on the helper's IO dispatcher. It removes listed keys
 * from the default preferences, drops the in-memory funnel cache and wipes each feature holder's
 * preference file. Each holder is first checked through initializedOrNull, and if still unset it
 * is assigned the same file name used in PreferencesHelper init, so clearing works even when a
 * holder was never set. Every write uses apply, so edits are queued and the function can return
 * before they reach disk.
 */
package com.peltaza.app.data.local

import android.content.Context
import android.content.SharedPreferences
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.domain.funnel.FunnelProvider
import com.peltaza.app.experienceV2.data.ExperiencePrefs
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.level.StreamLevelPrefs
import com.peltaza.app.gifts.GiftsBundlesPrefs
import com.peltaza.app.liveconnect.data.LiveConnectPrefs
import com.peltaza.app.thread.MessagesPrefs
import kotlinx.coroutines.withContext

/**
 * Callers suspend until every edit is queued. The preference-file lookups done here run off the
 * caller's thread.
 */
suspend fun PreferencesHelper.clearAll() = withContext(phDispatcher) {
    val editor = sharedPreferences.edit()
    editor.remove(BOOST_TIME)
    editor.remove(BOOST_TIME_FINISH)
    editor.remove(EXTENDED_FILTERS)
    editor.remove(ADS_RESPONSE)
    editor.remove(APP_OF_DAY_SETTINGS)
    editor.remove(GDPR_POINTS)
    editor.remove(USER_ID_ON_START_DEBUG)
    editor.remove(READ_STATUS_PROMO_SHOWN_THREADS)
    editor.remove(RANDOM_TALK_TIP_SHOWN)
    editor.remove(NEED_TRACK_USER_HAS_TRIAL_IN_ORDER_HISTORY)
    editor.remove(RANDOM_TALK_TIP_ON_HOME_SHOWN)
    editor.remove(INCREMENT_IF_KEYBOARD_CHANGED)
    editor.remove(IS_USER_SEE_STREAM_LEADER_BOARD_SCREEN)
    editor.remove(IS_USER_SEE_VIEWERS_LEADER_BOARD_SCREEN)
    editor.apply()
    // Putting null removes the key, and clearing cachedFunnels empties the memory cache, so the
    // next getFunnelSettings call falls back to the built-in default JSON.
    sharedPreferences.edit().putString(FUNNEL_SETTINGS, null).apply()
    FunnelProvider.apply { cachedFunnels = null }
    sharedPreferences.edit().remove(ICE_LIST_MUTUAL_RESPONSE).apply()
    sharedPreferences.edit().remove(ICE_LIST_REQUESTS_RESPONSE).apply()
    // Assigning the same file name as PreferencesHelper init means the clear below hits that same
    // file even if the holder was never set.
    if (initializedOrNull { StreamPrefs.sharedPreferences } == null) {
        StreamPrefs.sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE)
    }
    StreamPrefs.sessionStreams = 0
    StreamPrefs.sharedPreferences.edit().clear().apply()
    if (initializedOrNull { MessagesPrefs.sharedPreferences } == null) {
        MessagesPrefs.init(context)
    }
    MessagesPrefs.sharedPreferences.edit().clear().apply()
    if (initializedOrNull { GiftsBundlesPrefs.sharedPreferences } == null) {
        GiftsBundlesPrefs.sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE)
    }
    GiftsBundlesPrefs.sharedPreferences.edit().clear().apply()
    if (initializedOrNull { OwnerPrefs.sharedPreferences } == null) {
        OwnerPrefs.sharedPreferences = context.getSharedPreferences("owner", Context.MODE_PRIVATE)
    }
    OwnerPrefs.sharedPreferences.edit().clear().apply()
    if (initializedOrNull { LiveConnectPrefs.sharedPreferences } == null) {
        LiveConnectPrefs.sharedPreferences = context.getSharedPreferences("live_connect", Context.MODE_PRIVATE)
    }
    LiveConnectPrefs.sharedPreferences.edit().clear().apply()
    if (initializedOrNull { StreamLevelPrefs.sharedPreferences } == null) {
        StreamLevelPrefs.sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE)
    }
    // The in-memory level list is emptied in addition to clearing the holder's file.
    StreamLevelPrefs.availableLevels.clear()
    StreamLevelPrefs.sharedPreferences.edit().clear().apply()
    if (initializedOrNull { ExperiencePrefs.sharedPreferences } == null) {
        ExperiencePrefs.sharedPreferences = context.getSharedPreferences("experience_prefs", Context.MODE_PRIVATE)
    }
    ExperiencePrefs.sharedPreferences.edit().clear().apply()
}

/**
 * Reads a lateinit preferences holder, returning null while it is still unset.
 */
private inline fun initializedOrNull(read: () -> SharedPreferences): SharedPreferences? =
    try {
        // Only the lateinit access error is caught. Any other exception from read propagates to
        // clearAll.
        read()
    } catch (e: UninitializedPropertyAccessException) {
        null
    }
