/*
 * Wraps the app's default preferences and, at construction, assigns named preference files to
 * several feature holder objects. Cached payloads (warmup, funnel, ads, consent, message counts)
 * are stored as JSON strings and parsed with the shared Gson instance. Warmup and funnel reads try
 * an in-memory provider first. If that is empty, they fall back to the stored JSON and save the
 * parsed result back to the provider, so later reads can be served from memory. Funnel writes
 * update the provider at once and persist the JSON on a background coroutine.
 */
package com.peltaza.app.data.local

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.model.pojo.ads.Ads
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.gdpr.GdprResponse
import com.peltaza.app.data.model.pojo.warmup.WarmupResponse
import com.peltaza.app.domain.funnel.FunnelProvider
import com.peltaza.app.domain.warmup.WarmupProvider
import com.peltaza.app.experienceV2.data.ExperiencePrefs
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.level.StreamLevelPrefs
import com.peltaza.app.gallery.GalleryPrefs
import com.peltaza.app.gifts.GiftsBundlesPrefs
import com.peltaza.app.liveconnect.data.LiveConnectPrefs
import com.peltaza.app.thread.MessagesPrefs
import com.google.gson.Gson
import java.lang.reflect.Type
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PreferencesHelper(val context: Context) {

    /**
     * The key constants below are read and written against this file.
     */
    val sharedPreferences: SharedPreferences

    val gson: Gson
    /**
     * Created once on first use, so every clearAll call on this helper runs on the same IO
     * dispatcher and SupervisorJob.
     */
    val phDispatcher by lazy {
        Dispatchers.IO + SupervisorJob()
    }

    /**
     * Assigns each holder's preference file so those holders can be used afterwards. MessagesPrefs
     * sets up its own file through init. clearAll repeats these assignments for any holder still
     * unset.
     */
    init {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        GalleryPrefs.sharedPreferences = context.getSharedPreferences("gallery", Context.MODE_PRIVATE)
        OwnerPrefs.sharedPreferences = context.getSharedPreferences("owner", Context.MODE_PRIVATE)
        LiveConnectPrefs.sharedPreferences = context.getSharedPreferences("live_connect", Context.MODE_PRIVATE)
        StreamPrefs.sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE)
        MessagesPrefs.init(context)
        GiftsBundlesPrefs.sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE)
        StreamLevelPrefs.sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE)
        ExperiencePrefs.sharedPreferences = context.getSharedPreferences("experience_prefs", Context.MODE_PRIVATE)
        gson = GsonProvider.gson
    }

    /**
     * Gets a [WarmupResponse] from cache. If cache is empty NoCachedWarmupException is
     * raised. In that case the response is read from the preferences and cached again.
     */
    fun getWarmupResponse(): WarmupResponse? {
        return try {
            WarmupProvider.cachedWarmup ?: throw WarmupProvider.NoCachedWarmupException()
        } catch (noCachedFunnelsException: WarmupProvider.NoCachedWarmupException) {
            // Returns null when nothing is cached and the stored JSON is missing or fails to
            // parse.
            val warmup = sharedPreferences.getString("warmup_response", null)
            var result: WarmupResponse? = null
            if (warmup != null) {
                try {
                    // Parse errors are swallowed, so a corrupt stored value yields null instead of
                    // throwing to the caller.
                    result = GsonProvider.gson.fromJson(warmup, WarmupResponse::class.java)
                } catch (ignore: Throwable) {
                    // do nothing
                }
                // Only a successful parse is cached, so after a failure the next call reads
                // preferences again.
                if (result != null) {
                    WarmupProvider.cachedWarmup = result
                }
            }

            result
        }
    }

    fun isChina(): Boolean {
        // Missing warmup data counts as false. The call may trigger a preferences read and JSON
        // parse through getWarmupResponse.
        val warmupResponse = getWarmupResponse()
        return warmupResponse != null && warmupResponse.isChina
    }

    /**
     * Gets [FunnelResponse]. When there are no cached funnels NoCachedFunnelsException
     * is raised, and the funnel is read from the preferences, falling back to the default one.
     */
    fun getFunnelSettings(): FunnelResponse {
        val result: FunnelResponse = try {
            FunnelProvider.provide()
        } catch (noCachedFunnelsException: FunnelProvider.NoCachedFunnelsException) {
            // If the key was never written or was removed, the built-in default JSON is parsed
            // instead.
            val defaultFunnel = sharedPreferences.getString(
                FUNNEL_SETTINGS,
                EXTRA_DEFAULT_FUNNEL_JSON
            )
            // Unlike the warmup read, a parse failure here is not caught and reaches the caller.
            val funnelResponse = gson.fromJson(defaultFunnel, FunnelResponse::class.java)
            // Saved to the provider so later calls can be served from memory instead of parsing
            // again.
            FunnelProvider.save(funnelResponse)
            funnelResponse
        }
        return result
    }

    fun setFunnelSettings(funnelSettings: FunnelResponse) {
        // The provider is updated synchronously, so getFunnelSettings sees the new value even
        // before the background write finishes.
        FunnelProvider.save(funnelSettings)
        // Serialization and the write run off the caller's thread. Failures are reported to
        // analytics rather than thrown.
        GlobalScope.launch {
            try {
                val funnelResponseJson = gson.toJson(funnelSettings)
                sharedPreferences.edit().putString(FUNNEL_SETTINGS, funnelResponseJson).apply()
            } catch (ex: Throwable) {
                AnalyticsLogger.logException(ex)
            }
        }
    }

    fun getAdsResponse(): Ads? {
        // Returns null when no ads JSON is stored. A malformed value throws from Gson.
        return sharedPreferences.getString(ADS_RESPONSE, null)?.let {
            GsonProvider.gson.fromJson(it, Ads::class.java)
        }
    }

    fun getGetGdprAgreement(): GdprResponse? {
        return gson.fromJson(
            sharedPreferences.getString(GDPR_POINTS, ""),
            GdprResponse::class.java
        )
    }

    fun setGetGdprAgreement(getGdprAgreement: GdprResponse?) {
        // A null agreement is serialized by Gson as the JSON literal null.
        sharedPreferences.edit().putString(GDPR_POINTS, gson.toJson(getGdprAgreement)).apply()
    }

    fun setShowIncomingLikeToolTipRationale(showIncomingLikeToolTipRationale: Boolean) {
        sharedPreferences.edit().putBoolean(SHOW_INCOMING_LIKE_TOOL_TIP, showIncomingLikeToolTipRationale).apply()
    }

    fun setShouldShowCoordPromptRationale(shouldShowCoordPromptRationale: Boolean) {
        sharedPreferences.edit().putBoolean(SHOULD_SHOW_COORD_PROMPT_RATIONALE, shouldShowCoordPromptRationale).apply()
    }

    fun getFinderVolumeOn(): Boolean {
        // Defaults to true until a value is stored.
        return sharedPreferences.getBoolean(FINDER_VOLUME_ON, true)
    }

    fun setFinderVolumeOn(finderVolumeOn: Boolean) {
        sharedPreferences.edit().putBoolean(FINDER_VOLUME_ON, finderVolumeOn).apply()
    }

    fun getOpenExplicitMessageCount(): HashMap<Long, Int> {
        // The TypeToken subclass keeps the Long and Int type arguments, which a plain class
        // literal would lose to erasure.
        val type: Type = OpenExplicitMessageCountMapType().type
        return try {
            // An absent key reads as an empty JSON object. A stored null literal or any parse
            // error also yields a new empty map, so callers never receive null.
            gson.fromJson(
                sharedPreferences.getString(OPEN_EXPLICIT_MESSAGE_COUNT, "{}"),
                type
            ) ?: HashMap()
        } catch (ignore: Throwable) {
            HashMap()
        }
    }
}

/**
 * clearAll removes most of these keys by name. Keys it does not list, such as FINDER_VOLUME_ON and
 * OPEN_EXPLICIT_MESSAGE_COUNT, keep their values after clearing.
 */
const val BOOST_TIME = "boost_time"
const val BOOST_TIME_FINISH = "boost_time_finish"
const val EXTENDED_FILTERS = "extended_filters"
const val ADS_RESPONSE = "ads_response"
const val APP_OF_DAY_SETTINGS = "app_of_day_settings"
const val FUNNEL_SETTINGS = "funnel_settings"
const val GDPR_POINTS = "gdpr_points"
const val USER_ID_ON_START_DEBUG = "userIdOnStartDebug"
const val READ_STATUS_PROMO_SHOWN_THREADS = "readStatusPromoShownThreads"
const val RANDOM_TALK_TIP_SHOWN = "showRandomTalkTip"
const val NEED_TRACK_USER_HAS_TRIAL_IN_ORDER_HISTORY = "isNeedTrackUserHasTrialInOrderHistory"
const val RANDOM_TALK_TIP_ON_HOME_SHOWN = "showRandomTalkTip"
const val INCREMENT_IF_KEYBOARD_CHANGED = "forceKeyboardHeightUpdate"
const val IS_USER_SEE_STREAM_LEADER_BOARD_SCREEN = "IS_USER_SEE_STREAM_LEADER_BOARD_SCREEN"
const val IS_USER_SEE_VIEWERS_LEADER_BOARD_SCREEN = "IS_USER_SEE_VIEWERS_LEADER_BOARD_SCREEN"
const val SHOW_INCOMING_LIKE_TOOL_TIP = "showIncomingLikeToolTipRationale"
const val SHOULD_SHOW_COORD_PROMPT_RATIONALE = "should_show_coord_prompt_rationale"
const val FINDER_VOLUME_ON = "finderVolumeOn"
const val ICE_LIST_MUTUAL_RESPONSE = "ice_list_mutual_response"
const val ICE_LIST_REQUESTS_RESPONSE = "ice_list_request_response"
const val OPEN_EXPLICIT_MESSAGE_COUNT = "openExplicitMessageCount"
/**
 * Fallback funnel JSON used by getFunnelSettings only when FUNNEL_SETTINGS is absent. It is parsed
 * into FunnelResponse like stored values, so its field names must match that model.
 */
const val EXTRA_DEFAULT_FUNNEL_JSON = "{\"popupTrial\":{\"type\":\"trial\"," +
        "\"trial\":{\"bundleKey\":\"trial_1month_14_99_7days\",\"periodPrice\":14.99," +
        "\"trialDuration\":7},\"sub\":{\"bundleKey\":\"sub_3_months_8_99\",\"periodPrice\":8.9900000000000002," +
        "\"title\":\"3 months\",\"label\":\"Save 40%\"},\"buttonsType\":\"swipe\"},\"hearts\":false}"
