/*
 * Shows a list of profile questions and lets the user pick one. The question data and navigation
 * events live in a view model shared with the host activity. The fragment asks that view model to
 * load answers, then shows the list on each emission. A tap sends a tracking event and posts an
 * AddAnswer navigation event for the host to handle.
 */
package com.peltaza.app.profileanswers.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.profileanswers.AddProfileAnswerNavigation
import com.peltaza.app.profileanswers.ProfileAnswerViewModel
import com.peltaza.app.profileanswers.adapters.ProfileAnswerAdapter
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AddProfileAnswerListFragment : Fragment(R.layout.fragment_list_profile_asnwer) {

    /**
     * sharedViewModel scopes the instance to the host activity, so the navigation event posted
     * here reaches observers outside this fragment.
     */
    internal val viewModel: ProfileAnswerViewModel by sharedViewModel()

    val trackService: TrackService by inject()

    lateinit var recyclerView: RecyclerView
    lateinit var progressBar: View
    /**
     * Comes from the "page_view" argument; if that argument is missing it stays null and the event
     * name becomes "click_null_Select".
     */
    var pageView: String? = null

    /**
     * For pageView "profile", the event name is "click_profile_Select". The tracking call is
     * queued without waiting, and postValue lets the navigation event be delivered later on the
     * main thread.
     */
    val itemListener: (ProfileAnswerItemEntity) -> Unit = {
        trackService.trackEvent(
            "click_${pageView}_Select",
            mapOf(
                "question_id" to it.id.toString(),
                "question_name" to it.title,
            ).toJson()
        ).enqueue(TrackingRequestCallback)

        viewModel.navigationLiveData.postValue(AddProfileAnswerNavigation.AddAnswer(it))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pageView = arguments?.getString("page_view")

        recyclerView = view.findViewById(R.id.recycler_view)
        progressBar = view.findViewById(R.id.progress_bar)

        val adapter = ProfileAnswerAdapter(itemListener)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null

        viewModel.loadAnswersIfEmpty()

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not add a second observer. LiveData also hands over its last value
        // on attach, so data loaded earlier still appears.
        viewModel.answersLiveData.observe(viewLifecycleOwner, Observer {
            progressBar.gone()
            recyclerView.visible()
            adapter.submitList(it)
        })
    }
}
