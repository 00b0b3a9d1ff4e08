/*
 * Base fragment that logs its class name as the current analytics screen once its view exists,
 * then sends back key presses to onCloseClick. Subclasses override onLifecycleResume for resume
 * work and onCloseClick to consume back.
 */
package com.peltaza.app.common.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.peltaza.app.common.AnalyticsLogger

open class BatyaFragment : Fragment() {

    open fun onLifecycleResume() = Unit
    /**
     * Returning true consumes the back press; by default back goes through.
     */
    open fun onCloseClick(): Boolean = false

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (this.lifecycle.currentState >= Lifecycle.State.STARTED) {
            onLifecycleResume()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(
            activity,
            screenName = this::class.simpleName.toString(),
        )
        subscribeOnKeyEvents()
    }

    fun subscribeOnKeyEvents() {
        // The view takes focus in touch mode so that the listener below receives key events.
        if (isAdded && view != null) {
            view?.isFocusableInTouchMode = true
            view?.requestFocus()
            // Only back's ACTION_DOWN reaches onCloseClick; its result decides whether the press
            // is consumed.
            view?.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                    onCloseClick()
                } else false

            }
        }
    }
}
