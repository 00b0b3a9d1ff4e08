/*
 * Base dialog that injects preferences, API and tracking services via Koin. show commits a
 * remove-then-add transaction, logging a destroyed manager or an IllegalStateException instead of
 * throwing; after view creation the root view takes focus and forwards back-key presses to
 * onCloseClick, which subclasses override.
 */
package com.peltaza.app.presentation.ui.dialogs

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.ApiService
import org.koin.android.ext.android.inject

open class BaseDialogFragment : DialogFragment() {

    val mPreferencesHelper by inject<PreferencesHelper>()
    val mApiService by inject<ApiService>()
    val mTrackService by inject<TrackService>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeOnKeyEvents()
    }

    // Commits allowing state loss so showing after onSaveInstanceState does not crash
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // A destroyed manager cannot commit, so this case is only logged.
            if (!manager.isDestroyed) {
                val ft = manager.beginTransaction()
                // Removing first lets add succeed even if this instance is already in the manager.
                ft.remove(this)
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            } else {
                AnalyticsLogger.logException(
                    Exception("DialogFragment - FragmentManager has been destroyed.")
                )
            }
        } catch (e: IllegalStateException) {
            AnalyticsLogger.logException(e)
        }
    }

    fun subscribeOnKeyEvents() {
        // Focus is needed for the view to receive key events.
        if (!isAdded || view == null) return
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener { v, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // The && calls onCloseClick only on key-down, and its result decides whether
                    // the press is consumed.
                    event.action == KeyEvent.ACTION_DOWN && onCloseClick()
                }
                else -> false
            }
        }
    }

    open fun onCloseClick(): Boolean {
        return false
    }
}
