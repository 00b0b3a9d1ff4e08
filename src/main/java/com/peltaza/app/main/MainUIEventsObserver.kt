package com.peltaza.app.main

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.peltaza.app.data.model.pojo.confirm.SystemConfirm
import com.peltaza.app.presentation.ui.activities.feedback.CancellationSurveyActivity
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.PromptsContainerFragment
import timber.log.Timber

/**
 * MainActivity's observer of MainViewModel.uiLiveData (ObserverDispatcher's case 0).
 */
class MainUIEventsObserver(private val activity: MainActivity) : Observer<MainUIEvents?> {
    override fun onChanged(o: MainUIEvents?) {
        // A null value matches neither branch, so nothing happens.
        val mainEvents = o
        if (mainEvents is MainUIEvents.InitAds) {
            activity.initAds()
        } else if (mainEvents is MainUIEvents.CheckUserFields) {
            val prompt = mainEvents.prompt
            Timber.tag("Prompt").d("checkUserFields() called with: prompt = $prompt")
            // Entering here rules out the cancellation survey below, even if no prompt
            // ends up shown.
            if (prompt.isBirthday || prompt.isEmail || prompt.isName || prompt.isPhoto || prompt.isGender || prompt.isCoordinationNeeded) {
                val confirms = Bundle()
                if (prompt.isBirthday) {
                    confirms.putSerializable(
                        "birthday",
                        SystemConfirm(SystemConfirm.ConfirmType.TYPE_BDAY)
                    )
                }
                if (prompt.isEmail) {
                    confirms.putSerializable(
                        "email",
                        SystemConfirm(SystemConfirm.ConfirmType.TYPE_MAIL)
                    )
                }
                if (prompt.isName) {
                    confirms.putSerializable(
                        "name",
                        SystemConfirm(SystemConfirm.ConfirmType.TYPE_NAME)
                    )
                }
                if (prompt.isPhoto) {
                    confirms.putSerializable(
                        "photo",
                        SystemConfirm(SystemConfirm.ConfirmType.TYPE_PHOTO)
                    )
                }
                if (prompt.isGender) {
                    confirms.putSerializable(
                        "gender",
                        SystemConfirm(SystemConfirm.ConfirmType.TYPE_GENDER)
                    )
                }
                // The coordinates prompt needs three things: finder permission is missing,
                // the prompt asks for it, and the stored preference is not false. An
                // absent preference counts as true.
                if (!activity.funnelResponse.permissionInFinder && prompt.isCoordinationNeeded
                    && activity.mPreferencesHelper.sharedPreferences
                        .getBoolean("should_show_coord_prompt_rationale", true)
                ) {
                    confirms.putSerializable(
                        "coord",
                        SystemConfirm(
                            SystemConfirm.ConfirmType.TYPE_COORDINATES, activity.funnelResponse.isCoordPromptSkippable
                        )
                    )
                }
                // When only the coordinates flag was set and its extra conditions failed,
                // the bundle stays empty and no prompt container is pushed.
                if (!confirms.isEmpty) {
                    val fragment = PromptsContainerFragment()
                    fragment.arguments = confirms
                    activity.stackFragment(fragment)
                }
            } else if (!prompt.isEmailConfirm && prompt.isShowCancelQuestions) {
                val cancelIntent = Intent(activity, CancellationSurveyActivity::class.java)
                // CLEAR_TOP removes activities above an existing instance of the survey in
                // the task instead of stacking a second one.
                cancelIntent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(cancelIntent)
            }
        }
    }
}
