/*
 * Maps a deeplink Uri to a MainNavigationEvents value for the main screen, or to null when the
 * link cannot be acted on. The one function reads the link's path through
 * LocalDeeplinkHelper.getPath and derives an analytics source name from the deepLinkType query
 * value. It then dispatches on the path, and each branch reads its own query parameters or a JSON
 * "data" payload. Several branches return null when a required value is missing or unparsable, and
 * some parse failures are reported to AnalyticsLogger instead of being thrown. The JvmName lets
 * Java callers reach the function as IntentHandler.mapFromUri.
 */
@file:JvmName("IntentHandler")

package com.peltaza.app.navigation.deeplink

import android.net.Uri
import android.text.TextUtils
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.navigation.deeplink.LocalDeeplinkHelper
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import com.peltaza.app.navigation.MainNavigationEvents
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.videocall.entity.Receiver
import com.google.gson.stream.JsonReader
import java.io.StringReader
import org.json.JSONObject
import timber.log.Timber

/**
 * Returns null for a null uri, for a path with no matching branch, or when a branch cannot build
 * its event from the parameters.
 */
fun mapFromUri(uri: Uri?): MainNavigationEvents? {
    Timber.tag("Navigation").i("mapFromUri $uri")
    if (uri == null) {
        return null
    }
    val host = LocalDeeplinkHelper.getPath(uri)

    // deepLinkType is read from the full uri string through getQueryString, not through
    // getQueryParameter, and any value outside the four listed names becomes UNKNOWN.
    val deepLinkTypeString = LocalDeeplinkHelper.getQueryString(uri.toString(), "deepLinkType")
    val eventType = when (deepLinkTypeString) {
        "FCM" -> LocalDeeplinkHelper.DeepLinkType.FCM
        "IN_APP" -> LocalDeeplinkHelper.DeepLinkType.IN_APP
        "CHAT_BOT" -> LocalDeeplinkHelper.DeepLinkType.CHAT_BOT
        "PROMO_FEATURE" -> LocalDeeplinkHelper.DeepLinkType.PROMO_FEATURE
        else -> LocalDeeplinkHelper.DeepLinkType.UNKNOWN
    }
    // eventName is the analytics source handed to many events; for example, deepLinkType=FCM gives
    // "push_notification_". The start_quiz and thread branches pass the fixed "push_notification"
    // instead of eventName.
    val eventName = when(eventType) {
        LocalDeeplinkHelper.DeepLinkType.FCM -> "push_notification_"
        LocalDeeplinkHelper.DeepLinkType.IN_APP -> "in_app_notification"
        LocalDeeplinkHelper.DeepLinkType.CHAT_BOT -> "local_deeplink"
        LocalDeeplinkHelper.DeepLinkType.PROMO_FEATURE -> "pageview_newFeaturePromo"
        LocalDeeplinkHelper.DeepLinkType.UNKNOWN -> "unknown"
    }

    // Matching is exact and case-sensitive on the path returned by getPath.
    return when (host) {
        "stories_tab" -> MainNavigationEvents.SelectTab(TabControl.VIDEOS)
        "profile_interests" -> MainNavigationEvents.OpenProfileInterests()
        "experience" -> {
            // The id must parse as a Long or the result is null; isMine is true only for isMine=1,
            // so an absent value or "true" gives false.
            uri.getQueryParameter("id")?.toLongOrNull()?.let { id ->
                val isMine = (uri.getQueryParameter("isMine")?.toIntOrNull() ?: 0) == 1
                MainNavigationEvents.OpenExperience(id, isMine)
            }
        }
        "experienceCreate" -> MainNavigationEvents.CreateExperience
        "idea" -> MainNavigationEvents.Ideas
        "affiche" -> {
            uri.getQueryParameter("afficheId")?.toLongOrNull()?.let {
                MainNavigationEvents.OpenAffiche(it)
            }
        }
        "profile" -> {
            // The event is null when getUserId finds no user id.
            LocalDeeplinkHelper.getUserId(uri)
                ?.let { MainNavigationEvents.OpenProfile(it, eventName) }
        }
        "my_diamonds" -> MainNavigationEvents.OpenMyDiamonds
        "vip_info_page" -> MainNavigationEvents.OpenVipInfo
        "start_quiz" -> MainNavigationEvents.CompatQuiz(
            LocalDeeplinkHelper.getUserId(uri),
            "push_notification"
        )
        "thread" -> {
            // This returns null from mapFromUri itself, not only from the branch.
            val userId = LocalDeeplinkHelper.getUserId(uri) ?: return null
            MainNavigationEvents.ThreadWithUser(
                User(userId),
                "push_notification"
            )
        }
        "myfeatures" -> MainNavigationEvents.PremiumStore(eventName)
        "kasha" -> {
            val kashaJsonString = LocalDeeplinkHelper.getQueryString(uri.toString(), "data")
            val kashaJson = runCatching { JSONObject(kashaJsonString) }.getOrNull()
            // The source of kashaType depends on whether the raw data string is empty, not on
            // whether it parsed. Non-empty but invalid JSON leaves kashaJson null, so kashaType
            // becomes null and the branch returns null. An empty kashaType also becomes null
            // through takeIf.
            val kashaType = if (kashaJsonString.isEmpty()) {
                uri.getQueryParameter("kashaType") ?: ""
            } else {
                kashaJson?.optString("kashaType") ?: ""
            }.takeIf { it.isNotEmpty() }
            // Without JSON data, upsale-only mode is on unless showOnlyUpsale=0
            val showOnlyUpsale = if (kashaJsonString.isEmpty()) {
                uri.getQueryParameter("showOnlyUpsale")?.toIntOrNull() != 0
            } else {
                // With JSON data, showOnlyUpsale is false unless the JSON sets it to true; for
                // example, {"kashaType":"x"} gives Kasha("x", false).
                kashaJson?.optBoolean("showOnlyUpsale", false) ?: false
            }
            kashaType?.let { MainNavigationEvents.Kasha(it, showOnlyUpsale) }
        }
        "kasha_upsale" -> MainNavigationEvents.Upsale
        "myBenefits" -> MainNavigationEvents.OpenUserBenefits
        "verify_rewarded", "prompt_email" ->
            MainNavigationEvents.EmailShouldVerify(eventName)
        "pantomime" -> MainNavigationEvents.ShowPantomime
        "liveConnect" -> MainNavigationEvents.OpenLiveConnect
        "guaranteedLike" -> MainNavigationEvents.OpenGuaranteedLike
        "incoming_likes" -> MainNavigationEvents.OpenIncomingLikes
        "promo_popup" -> {
            // A purchaseContext query parameter takes precedence over the JSON. If it is present
            // but not numeric, the result is null and the JSON is not consulted.
            val purchaseContextParam = uri.getQueryParameter("purchaseContext")
            val purchaseContext = if (purchaseContextParam != null) {
                purchaseContextParam.toIntOrNull()
            } else {
                val deeplinkJsonString =
                    LocalDeeplinkHelper.getQueryString(uri.toString(), "data")
                runCatching {
                    val jsonObject = JSONObject(deeplinkJsonString)
                    // A JSON object without purchaseContext yields -1, which the check below turns
                    // into a null event. Only invalid JSON is logged.
                    jsonObject.optInt("purchaseContext", -1)
                }.onFailure {
                    AnalyticsLogger.logException(
                        IllegalArgumentException("Cannot parse link $uri", it)
                    )
                }.getOrNull()
            }
            purchaseContext?.takeIf { it != -1 }?.let {
                MainNavigationEvents.OpenPromo(it, eventName)
            }
        }
        "privacyPreferenceCenter" -> MainNavigationEvents.PrivacyCenter
        "chat" -> {
            // A missing or non-numeric chat_id becomes -1 and then null, so OpenChat always
            // receives a parsed id.
            val id = uri.getQueryParameter("chat_id")?.toLongOrNull() ?: -1L
            if (id != -1L) MainNavigationEvents.OpenChat(id) else null
        }
        "allExperiences" -> MainNavigationEvents.OpenAllExperience
        "casinoroyal" -> MainNavigationEvents.Reward
        "profilefilling" -> {
            MainNavigationEvents.Filling(eventName)
        }
        "instagram" -> MainNavigationEvents.FillingInstagram
        "survey" -> {
            val survey = runCatching {
                // Takes the raw, undecoded text between "data=" and "&deepLinkType".
                // substringAfter and substringBefore return the whole string when their delimiter
                // is absent, so such a link reaches the parser unchanged, and a failure is logged
                // and yields null.
                val jsonString = uri.toString()
                    .substringAfter("data=")
                    .substringBefore("&deepLinkType")
                if (jsonString.isNotEmpty()) {
                    // Lenient mode lets the reader accept JSON that strict parsing would reject.
                    val reader = JsonReader(StringReader(jsonString.trim())).apply { isLenient =
                        true
                    }
                    GsonProvider.gson.fromJson(reader, UxSurveyResponse.Survey::class.java)
                } else null
            }.onFailure {
                AnalyticsLogger.logException(it)
            }.getOrNull()
            if (survey == null) null else MainNavigationEvents.UxSurvey(survey)
        }
        "community" -> {
            // Unlike other id branches, a missing or invalid community_id is not rejected: -1 is
            // passed on to OpenCommunity.
            val communityId = uri.getQueryParameter("community_id")?.toLongOrNull() ?: -1L
            MainNavigationEvents.OpenCommunity(communityId)
        }
        "level_page" -> MainNavigationEvents.OpenMeLevelPage
        "profile_answers" -> MainNavigationEvents.OpenProfileAnswers()
        "filters" -> {
            MainNavigationEvents.FinderFilters
        }
        "finderFilterUpdate" -> {
            val filters = LinkedHashMap<String, String?>()
            // Every query parameter is copied, deepLinkType included when present. LinkedHashMap
            // keeps URL order, and a repeated name keeps only the first value that
            // getQueryParameter returns.
            uri.queryParameterNames.forEach { filters[it] = uri.getQueryParameter(it) }
            MainNavigationEvents.DeeplinkAction.UpdateFinderFilters(filters)
        }
        "resubscribeRightsPromo" -> {
            // This purchase context is fixed and ignores any query parameters.
            MainNavigationEvents.OpenPromo(58, eventName)
        }
        "joinVideoCall" -> {
            // Each field prefers the short parameter name (n, c, p) and falls back to the long one
            // (name, channelID, avatar).
            val userName =
                uri.getQueryParameter("n")
                    ?: uri.getQueryParameter(
                        "name"
                    )
            // Falls back to the user_id parameter when id is not a number
            val userId = runCatching {
                // An absent id makes toLong see null and yields null without consulting user_id.
                // Only a present, non-numeric id throws and triggers the fallback; for example,
                // id=abc&user_id=42 gives 42.
                uri.getQueryParameter("id")
                    ?.toLong()
            }.getOrElse {
                val tmpUri = Uri.parse(uri.toString())
                tmpUri.getQueryParameter("user_id")
                    ?: ""
            }.let { id ->
                when (id) {
                    is Long -> id
                    is String -> if (id.isNotEmpty()) id.toLongOrNull() else null
                    else -> null
                }
            }
            val channelId =
                uri.getQueryParameter("c")
                    ?: uri.getQueryParameter(
                        "channelID"
                    )
            val avatar = uri.getQueryParameter("p")
                ?: uri.getQueryParameter(
                    "avatar"
                )
            // All four values are required. If any is missing, the line below returns null from
            // the whole function.
            val receiver = if (userName != null && userId != null && channelId != null
                && avatar != null
            ) {
                Receiver(
                    userName = userName,
                    userId = userId,
                    imageUrl = avatar,
                    channelId = channelId
                )
            } else null
            MainNavigationEvents.VideoCall.Incoming(receiver ?: return null)
        }
        "videoCallSettings" -> MainNavigationEvents.Settings
        "me_profile" -> MainNavigationEvents.MyProfile(
            eventName
        )
        "change_password" -> MainNavigationEvents.ChangePassword
        "trial_promo" -> {
            MainNavigationEvents.OpenPromo(15, eventName)
        }
        "userProfileCompletion" -> MainNavigationEvents.ShowProfileCompletionChecklist
        "subscription_screen_and_restore" -> {
            // Compares the raw deepLinkType text: CHAT_BOT gives 15, and every other value, absent
            // included, gives 12.
            val purchaseContext =
                if (deepLinkTypeString != "CHAT_BOT") 12
                else 15
            MainNavigationEvents.OpenPromo(purchaseContext, eventName)
        }
        "blacklist" -> MainNavigationEvents.BlackList
        "me" -> MainNavigationEvents.SelectTab(TabControl.ME)
        "universalPromo" -> {
            // Without a type parameter the branch returns null.
            uri.getQueryParameter("type")?.let {
                MainNavigationEvents.ShouldPrefetch.UniversalPromoToFetch(it)
            }
        }
        "messages" -> MainNavigationEvents.SelectTab(TabControl.MESSAGES)
        "edit_profile" -> MainNavigationEvents.EditProfile(eventName)
        "experienceCategory" -> {
            uri.getQueryParameter("id")?.toLongOrNull()?.let {
                MainNavigationEvents.OpenExperienceCategories(it)
            }
        }
        "experienceRequests" -> {
            uri.getQueryParameter("id")?.toLongOrNull()?.let {
                MainNavigationEvents.OpenExperienceRequests(it)
            }
        }
        "change_email" -> MainNavigationEvents.ChangeEmail
        "notifications" -> {
            // subTab is set on TabControl.NOTIFICATION before it is wrapped; a missing or
            // non-numeric tab gives -1.
            val tabControl = TabControl.NOTIFICATION.apply {
                subTab = uri.getQueryParameter("tab")?.toIntOrNull()
                    ?: -1
            }
            MainNavigationEvents.SelectTab(tabControl)
        }
        "verification" -> MainNavigationEvents.Verification
        "social_snap" -> MainNavigationEvents.FillingSnap
        "notification_settings" -> MainNavigationEvents.NotificationSettings
        "feature_requests" -> MainNavigationEvents.Ideas
        "faq" -> MainNavigationEvents.OpenWeb("https://support.example/hc/en-us")
        "webview" -> MainNavigationEvents.OpenWeb("https://app.example/storyguides?apps=1")
        "terms_of_use" -> MainNavigationEvents.OpenTermsOfService
        "privacy_policy" -> MainNavigationEvents.OpenPrivacyPolicy
        "visitors" -> MainNavigationEvents.Visitors
        "premium_store" -> {
            // A pageView parameter replaces eventName as the analytics source; a missing or
            // non-numeric purchaseContext is passed on as null.
            val purchaseContext = uri.getQueryParameter("purchaseContext")?.toIntOrNull()
            val analyticsSource = uri.getQueryParameter("pageView") ?: eventName
            MainNavigationEvents.PremiumStore(analyticsSource, purchaseContext)
        }
        "finder" -> MainNavigationEvents.SelectTab(TabControl.FINDER)
        "boost_profile", "boostScreen" -> {
            // Uses the same pageView override as premium_store; subCtx is optional and may be
            // null.
            val subContext = uri.getQueryParameter("subCtx")?.toIntOrNull()
            val analyticsSource = uri.getQueryParameter("pageView") ?: eventName
            MainNavigationEvents.OpenBoost(analyticsSource, subContext)
        }
        "dailyPack" -> MainNavigationEvents.DailyPackOnStart
        "account" -> MainNavigationEvents.DeleteAccount
        "delete_account" -> MainNavigationEvents.DeleteSelectAccount
        "joinStream" -> {
            // A "data" JSON parameter, when present, supplies streamId. The plain streamId
            // parameter is used when the JSON gives none.
            val streamId =
                uri.queryParameterNames?.find { param -> param == "data" }
                    ?.let { paramName -> uri.getQueryParameter(paramName) }?.let {
                        // getLong throws when streamId is missing or not numeric; runCatching
                        // turns that into null, which leads to the plain-parameter fallback below.
                        runCatching {
                            val jsonObject = JSONObject(it)
                            jsonObject.getLong("streamId")
                        }.getOrNull()
                    } ?: run {
                    val tmpUri = Uri.parse(uri.toString())
                    // TextUtils.isDigitsOnly returns true for an empty string, which is why
                    // emptiness is checked separately. Digits that overflow a Long still throw in
                    // toLong and become null.
                    tmpUri.getQueryParameter("streamId")
                        ?.takeIf { TextUtils.isDigitsOnly(it) }
                        ?.takeIf { it.isNotEmpty() }
                        ?.run {
                            try {
                                this.toLong()
                            } catch (e: Throwable) {
                                null
                            }
                        }
                }
            // With no usable streamId from either source, the branch returns null.
            streamId?.let { MainNavigationEvents.LiveStream.JoinToStream(it) }
        }
        "startStream" -> MainNavigationEvents.LiveStream.START
        "streamContest" -> {
            // The id must parse as a Long, otherwise no contest screen is opened.
            uri.getQueryParameter("id")?.toLongOrNull()?.let {
                MainNavigationEvents.OpenStreamContest(it)
            }
        }
        "settings" -> MainNavigationEvents.Settings
        else -> null
    }
}
