package com.peltaza.app.presentation.ui.fragments.me.ideas.tabs

import android.app.Activity
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.peltaza.app.R
import com.peltaza.app.navigation.helpers.selectTab
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.routing.Router

/**
 * Asks before leaving the ideas screens for the finder; yes clears the fragment stack and selects the finder tab.
 */
class ConfirmExitDialog(activity: Activity) : AlertDialog(activity) {
    init {
        setMessage(activity.getString(R.string.ideas_confirm_exit))
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.yes)) { _, _ ->
            (activity as? Router)?.selectTab(TabControl.FINDER)
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.no)) { _, _ -> }
    }
}
