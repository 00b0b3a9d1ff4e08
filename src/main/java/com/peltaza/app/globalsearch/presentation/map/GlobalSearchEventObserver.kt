package com.peltaza.app.globalsearch.presentation.map

import android.app.AlertDialog
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.ui.alphaHideAnim
import com.peltaza.app.ui.alphaShowAnim

/**
 * The map screen's error, reset and tutorial events (the GlobalSearchFragment case of the R8-merged
 * BlurKashaFragmentObserver); the bottom sheet observes with it.
 */
class GlobalSearchEventObserver(private val fragment: GlobalSearchFragment) : Observer<GlobalSearchMapViewModel.Event> {

    override fun onChanged(event: GlobalSearchMapViewModel.Event) {
        when (event) {
            is GlobalSearchMapViewModel.Event.Error -> {
                val context = fragment.context
                val message = event.error?.error?.detailMessage
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
            is GlobalSearchMapViewModel.Event.ErrorCountryNotAvailable -> {
                AlertDialog.Builder(fragment.context)
                    .setTitle(fragment.getString(R.string.global_search_not_available_dialog_title))
                    .setMessage(fragment.getString(R.string.global_search_not_available_dialog_subtitle))
                    .setPositiveButton(fragment.getString(R.string.common_got_it)) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
            is GlobalSearchMapViewModel.Event.UserSpotsReset -> {
                fragment.listener?.onUserSpotsReset()
            }
            is GlobalSearchMapViewModel.Event.SetLongPressTutorialVisibility -> {
                // The current alpha and visibility are checked so that a repeated event
                // does not restart an animation that already reached its end state.
                val alpha = fragment.cardViewTutorial.alpha
                val isVisible = fragment.cardViewTutorial.visibility == View.VISIBLE
                if (event.show) {
                    // The view is shown if it is either not fully opaque or not VISIBLE.
                    // Either condition means it is not yet fully shown.
                    if (alpha != 1.0f || !isVisible) {
                        fragment.cardViewTutorial.alphaShowAnim()
                    }
                } else if (alpha != 0.0f) {
                    fragment.cardViewTutorial.alphaHideAnim()
                }
            }
            else -> Unit
        }
    }
}
