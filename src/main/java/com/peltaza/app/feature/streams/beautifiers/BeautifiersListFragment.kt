/*
 * Shows the beautifier options as a horizontal list fed by a view model shared with the host
 * activity. Each tap logs a tracking event and then either applies a group's settings or marks a
 * single option as selected. It then asks the view model to rebuild the list, which reaches the
 * adapter through its LiveData.
 */
package com.peltaza.app.feature.streams.beautifiers

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BeautifiersListFragment : Fragment(R.layout.fragment_beautifiers_list) {
    private val viewModel: BeautifiersViewModel by sharedViewModel()

    private lateinit var beautifiersRecyclerView: RecyclerView

    private val beautifierItemClickListener: (BeautifierItem) -> Unit = {
        viewModel.trackingHelper.trackService.trackEvent("click_stream_agora_beautifiers_enhance",
            mapOf("beautifier" to it.trackEvent).toJson()).enqueue(TrackingRequestCallback)
        if (it is BeautifierItem.Group) {
            // A group replaces both current and updated settings, so later edits start from this
            // group's values.
            viewModel.run {
                currentSettings = it.settings
                updatedSettings = it.settings
                beautifierSettingsLiveData.postValue(it.settings)
            }
        } else {
            viewModel.beautifierSelectedLiveData.value = it
        }
        viewModel.updateBeautfierItemsList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        beautifiersRecyclerView = view.findViewById(R.id.recycler_beautifiers)

        val beautifierDiffCallback = BeautifierDiffCallback()
        val adapter = DelegateAdapter(beautifierDiffCallback).apply {
            addDelegate(BeautifierItemDelegate(beautifierItemClickListener))
        }
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        beautifiersRecyclerView.layoutManager = layoutManager
        beautifiersRecyclerView.adapter = adapter
        // Disabled so the list resubmitted after every tap redraws without change animations.
        beautifiersRecyclerView.itemAnimator = null

        // Tied to the view lifecycle so observation stops when the view is destroyed.
        viewModel.beautifiersListLiveData.observe(viewLifecycleOwner, adapter::submitList)
    }
}
