/*
 * Shows the global search introduction screen and logs its page view and clicks through injected
 * analytics. Back (the close button or a cardView tap) and try both call clearStackFragment on the
 * host activity when it is a Router, then notify the optional listener. With no listener set, the
 * clicks only log and call clearStackFragment.
 */
package com.peltaza.app.globalsearch.presentation.introduction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.globalsearch.domain.GlobalSearchAnalytics
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.anko.onSingleClick
import org.koin.android.ext.android.inject

class GlobalSearchIntroductionFragment : BatyaFragment() {

    interface Listener {
        fun onBackClick()
        fun onTryIt()
    }

    var listener: Listener? = null

    val analytics: GlobalSearchAnalytics by inject()

    /**
     * Returning true marks the close click as handled after sending it through the same back path
     * as a cardView tap.
     */
    override fun onCloseClick(): Boolean {
        processClickBack()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_global_search_introduction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logged each time the view is created, so recreating the view logs another page view.
        analytics.trackEvent("pageview_GlobalSearch")

        val cardView = view.findViewById<CardView>(R.id.cardView)
        cardView.onSingleClick {
            processClickBack()
        }

        val btnAction = view.findViewById<CardView>(R.id.btnAction)
        btnAction.onSingleClick {
            analytics.trackEvent("click_GlobalSearch_try")
            (activity as? Router)?.clearStackFragment()
            listener?.onTryIt()
        }
    }

    fun processClickBack() {
        analytics.trackEvent("click_GlobalSearch_back")
        (activity as? Router)?.clearStackFragment()
        listener?.onBackClick()
    }
}
