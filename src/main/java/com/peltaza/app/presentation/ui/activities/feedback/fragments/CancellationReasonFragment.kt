/*
 * Shows one step of a cancellation survey: a header, a subheader and a list of options whose
 * clicks are tracked and then routed to another step or used to close the activity. The content
 * comes from one of two sources. If the fragment has arguments, it reads a serialized Additional
 * under the "additional" key. If it has none, it asks the presenter to load the data, and
 * onDataLoaded receives the result. The presenter is attached in onCreate and gets the router in
 * onViewCreated before any load starts.
 */
package com.peltaza.app.presentation.ui.activities.feedback.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.feedback.CancellationSurveyQuestionResponse
import com.peltaza.app.data.model.pojo.feedback.CancellationSurveyQuestionResponse.Additional
import com.peltaza.app.data.model.pojo.feedback.CancellationSurveyQuestionResponse.QuestionOptions
import com.peltaza.app.presentation.ui.activities.feedback.CancellationSurveyPresenter
import com.peltaza.app.presentation.ui.activities.feedback.CancellationSurveyRouter
import com.peltaza.app.presentation.ui.adapters.recycle.CancellationSurveyRecyclerAdapter
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

import org.koin.android.ext.android.inject

class CancellationReasonFragment : BatyaFragment(), CancellationReasonFragmentView,
    CancellationSurveyRecyclerAdapter.OnCancellationSurveyAdapterEventListener {
    private val mCancellationSurveyPresenter: CancellationSurveyPresenter by inject()
    private val trackService: TrackService by inject()
    /**
     * The hosting activity cast to CancellationSurveyRouter; it is null when the host is not one,
     * so every router call is skipped silently.
     */
    private val router by lazy { activity as? CancellationSurveyRouter }
    /**
     * Adapter positions index into this list in onItemClick, so it must hold the same options
     * handed to the adapter.
     */
    private var items: ArrayList<QuestionOptions> = arrayListOf()
    private lateinit var recycler: RecyclerView
    private lateinit var header: TextView
    private lateinit var subheader: TextView
    private var additional: Additional? = null
    private lateinit var rootCancellationReason: ViewGroup
    private lateinit var progressBar: ProgressBar

    /**
     * Needs the views bound in onViewCreated; replaces the progress bar with the content once the
     * list is set.
     */
    private fun initRecycler(list: ArrayList<QuestionOptions>) {
        val adapter = CancellationSurveyRecyclerAdapter(list, this)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        progressBar.gone()
        rootCancellationReason.visible()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCancellationSurveyPresenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cancellation_reason, container, false)
    }

    override fun onDataLoaded(model: CancellationSurveyQuestionResponse) {
        header.text = model.questionData.header
        subheader.text = model.questionData.subheader
        // Replacing items keeps click positions in step with the adapter's list.
        items = model.questionData.options
        initRecycler(model.questionData.options)
        // A show event is tracked only when trackOnShow has a non-null key.
        model.questionData.trackOnShow?.key?.let {
            trackService.trackEvent(it).enqueue(TrackingRequestCallback)
        }

    }

    override fun onItemClick(i: Int) {
        val option = items[i]
        val act = items[i].act
        // Options without additional do nothing on click, not even tracking.
        option.additional?.let {
            option.trackOnClick?.let {
                // Sends the key with data when data is present, otherwise the key alone if it is
                // non-null.
                it.data?.let { data ->
                    trackService.trackEvent(it.key, data).enqueue(TrackingRequestCallback)
                } ?: kotlin.run {
                    it.key?.let { trackService.trackEvent(it).enqueue(TrackingRequestCallback) }
                }
            }
            // For example, act "select" opens the select step with this option's additional, while
            // null or any unlisted value finishes the activity.
            when (act) {
                "discount" -> {
                    router?.openDiscountStep(option.additional)
                }
                "select" -> {
                    router?.openSelectStep(option.additional)
                }
                "input" -> {
                    router?.openInputStep(option.additional)
                }
                else -> {
                    activity?.finish()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before loadData so the presenter can navigate once data arrives.
        mCancellationSurveyPresenter.setRouter(router)
        with(view) {
            recycler = findViewById(R.id.recycler)
            header = findViewById(R.id.header)
            subheader = findViewById(R.id.subheader)
            rootCancellationReason = findViewById(R.id.root_cancellation_reason)
            progressBar = findViewById(R.id.progressBar)
            val skip = findViewById<View>(R.id.btnSkip)
            val back = findViewById<View>(R.id.btnBack)
            skip.setOnClickListener { activity?.finish() }
            back.setOnClickListener { router?.clearStackFragment() }
            val headerIcon = findViewById<View>(R.id.ic_menu)
            headerIcon?.setOnClickListener { activity?.finish() }
        }
        // Content stays hidden behind the progress bar until initRecycler runs.
        rootCancellationReason.gone()
        progressBar.visible()
        // Arguments mean a nested step opened with an earlier option's Additional; no arguments
        // means the first step, loaded by the presenter.
        if (arguments != null) {
            val argument = (arguments?.getSerializable("additional") as Additional)
            additional = argument
            header.text = additional?.header
            subheader.text = additional?.subheader
            // Appends to the existing list; a missing options list makes the !! throw.
            items.addAll(additional!!.options!!)

            additional?.trackOnShow?.key?.let {
                trackService.trackEvent(it).enqueue(TrackingRequestCallback)
            }
            // With no options the progress bar stays visible and the content stays hidden. Nested
            // steps swap Skip for Back, which clears the router's fragment stack.
            if (items.isNotEmpty()) {
                initRecycler(items)
                with(view) {
                    findViewById<View>(R.id.btnSkip).gone()
                    findViewById<View>(R.id.btnBack).visible()
                }
            }

        } else {
            mCancellationSurveyPresenter.loadData()
        }
    }
}
