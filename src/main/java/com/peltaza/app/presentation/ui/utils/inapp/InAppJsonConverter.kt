/*
 * Turns a server in-app payload into a typed InApp object. The type string picks which InApp
 * subclass Gson parses the JSON text into, and several type names share one subclass. The same
 * text is then parsed again into a JSONObject and stored on the result before it is returned.
 * Types that match no listed name fall back by shape: digit-only names become ActivityInApp, and
 * all others become UniversalInApp.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.text.TextUtils
import com.peltaza.app.common.parsing.GsonProvider
import org.json.JSONException
import org.json.JSONObject

object InAppJsonConverter {
    @JvmStatic
    @Throws(JSONException::class)
    fun getConvertedResponse(typeOfInApp: String, jsonResponse: String): InApp {
        // Matching is exact and case-sensitive, so "Like" misses the "like" branch. It then falls
        // through to UniversalInApp, because it is not digit-only.
        val inApp = when (typeOfInApp) {
            "progressBar" -> {
                GsonProvider.gson.fromJson(jsonResponse, InApp.ProgressInApp::class.java)
            }

            "unblurTutorial" -> {
                GsonProvider.gson.fromJson(jsonResponse, InApp.UnblurTutorialInApp::class.java)
            }

            "videoCallIncoming" -> {
                GsonProvider.gson.fromJson(jsonResponse, InApp.VideoCallIncoming::class.java)
            }

            "like", "mutual_like", "wave", "chat_request", "chat_request_accepted", "become_online",
            "story_like", "super_like", "new_reaction", "profileAnswer" -> {
                // For example, both "wave" and "story_like" are parsed into ActivityInApp.
                GsonProvider.gson.fromJson(jsonResponse, InApp.ActivityInApp::class.java)
            }

            "likes_limit", "likes_motivation", "cover_approved", "cover_disapproved",
            "story_approved", "story_disapproved", "liveconnect_info",
            "compatibility_quiz_success", "compatibility_quiz_can_quit", "message_sent_success",
            "message_sent_failed", "story_upload_error", "liveconnect_unavailable",
            "info_message",
            "system", "report" -> {
                GsonProvider.gson.fromJson(jsonResponse, InApp.SystemFeedBackInApp::class.java)
            }

            "story_upload", "prompt_email", "filters_change" -> {
                GsonProvider.gson.fromJson(jsonResponse, InApp.SystemInApp::class.java)
            }

            "update_features" -> {
                GsonProvider.gson.fromJson(jsonResponse, InApp.FeaatureInApp::class.java)
            }

            "experience_join_spent" -> {
                GsonProvider.gson.fromJson(jsonResponse, InApp.ExperienceJoinSpentInApp::class.java)
            }

            else -> {
                // Numeric types (and an empty type) are activity in-apps
                if (TextUtils.isDigitsOnly(typeOfInApp)) {
                    GsonProvider.gson.fromJson(jsonResponse, InApp.ActivityInApp::class.java)
                } else {
                    // Any other unlisted type, such as "banner", is parsed into this general
                    // model.
                    GsonProvider.gson.fromJson(jsonResponse, InApp.UniversalInApp::class.java)
                }
            }
        }
        // The declared JSONException comes from this second parse. It keeps the whole payload on
        // the result next to the Gson-mapped fields.
        inApp.jsonResponse = JSONObject(jsonResponse)
        return inApp
    }
}
