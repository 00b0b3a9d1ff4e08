/*
 * Shows the removed-account screen and logs it to analytics once its view exists. Tapping the
 * start button puts a SettingsFragment, with a "logout" argument set to true, inside this
 * fragment's own container.
 */
package com.peltaza.app.noway

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.SettingsFragment

open class RemovedFragment : BatyaFragment(){


    override fun onCloseClick(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_removed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so the screen is logged again after the view is
        // recreated.
        AnalyticsLogger.setCurrentScreen(activity, "RemovedAccount")
        view.findViewById<View>(R.id.btnStart).setOnClickListener {
            // The child manager keeps the settings fragment inside this fragment's view. Each tap
            // uses replace, which swaps out any earlier instance instead of stacking another one.
            // Nothing is added to the back stack.
            childFragmentManager.beginTransaction()
                    .replace(R.id.profileRemovedContainer, SettingsFragment().apply {
                        arguments = Bundle().apply {
                            putBoolean("logout", true)
                        }
                    })
                    .commit()
        }
    }
}
