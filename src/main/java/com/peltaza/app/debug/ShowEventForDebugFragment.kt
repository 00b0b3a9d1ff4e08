/*
 * A dialog fragment that builds its view in code, a TextView inside a ScrollView, and fills it
 * once from the injected tracking DAO.
 */
package com.peltaza.app.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.tracking.data.TrackingEventDao
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Debug screen (BuildConfig.DEBUG_MODE) listing the tracking events that wait to be sent.
 */
class ShowEventForDebugFragment : DialogFragment() {

    private val trackingEventDao: TrackingEventDao by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val events = TextView(requireContext())
        // Bound to the view lifecycle, so the query is cancelled if the view goes away first; the
        // text stays blank until it returns.
        viewLifecycleOwner.lifecycleScope.launch {
            // One event per line in each entity's toString form; an empty table gives an empty
            // string.
            events.text = trackingEventDao.selectAll().joinToString("\n")
        }
        return ScrollView(requireContext()).apply { addView(events) }
    }

    companion object {
        fun open(activity: AppCompatActivity) {
            // The tag lets the fragment manager find this dialog again.
            ShowEventForDebugFragment().show(activity.supportFragmentManager, "ShowEventForDebugFragment")
        }
    }
}
