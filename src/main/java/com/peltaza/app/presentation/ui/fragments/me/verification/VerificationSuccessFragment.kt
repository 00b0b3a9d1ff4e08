/*
 * Shown after a successful change. Both the action button and the back icon ask the host activity
 * to clear its stacked fragments, and do nothing if the fragment has no activity or the activity
 * is not a Router.
 */
package com.peltaza.app.presentation.ui.fragments.me.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.presentation.ui.routing.Router

class VerificationSuccessFragment : BatyaFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_success_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The as? cast yields null for a missing or non-Router activity, so the tap is ignored
        // instead of throwing.
        view.findViewById<View>(R.id.go_finder).setOnClickListener { (activity as? Router)?.clearStackFragment() }

        view.findViewById<View>(R.id.ic_back).setOnClickListener { (activity as? Router)?.clearStackFragment() }
    }

}
