/*
 * Advances the quiz after an answer. When no required questions are left, it may first queue a
 * single "can quit" in-app notification, built as JSON from string resources.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

import com.peltaza.app.R
import org.json.JSONException
import org.json.JSONObject

fun CompatQuizPresenter.showNextCardAfterAnswer(hasRequiredQuestions: Boolean) {
    // The notification is only considered once no required questions remain.
    if (!hasRequiredQuestions) {
        if (isNeedShowInAppAfterPassRequired) {
            val title = context.getString(R.string.compat_quiz_in_app_quiz_can_quit_title)
            val subtitle = context.getString(R.string.compat_quiz_in_app_quiz_can_quit_subtitle)
            // If building the JSON fails, params is null and is still passed to addJsonObject.
            val params = try {
                JSONObject().apply {
                    put("type", "compatibility_quiz_can_quit")
                    put("s", 999999999L)
                    put("n", title)
                    put("m", subtitle)
                    put("inappShow", true)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
            inAppNotificationCenter.addJsonObject(params)
            // The flag is cleared so the notification is queued only once.
            isNeedShowInAppAfterPassRequired = false
        }
    }
    // Runs on every path, whether or not a notification was queued.
    showNextCard()
}
