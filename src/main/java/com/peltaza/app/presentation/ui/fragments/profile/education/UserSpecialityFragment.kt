/*
 * Shows a list of speciality choices for the profile field passed in the arguments. Each click
 * records the chosen id in the view model's requestKeys and sends a tracking event. Closing,
 * through the back button or a back press, sends the result and removes the fragment. Destroying
 * the view reports the last value and id to onFragmentClosed. In onViewCreated, observers are
 * attached before the field is processed, and trackCtx is set before the page-view event is built.
 */
package com.peltaza.app.presentation.ui.fragments.profile.education

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.filling.data.model.FieldModel
import com.peltaza.app.presentation.ui.fragments.filling.RegStepItemAdapter
import com.peltaza.app.presentation.ui.fragments.filling.UserSpecialityViewModel
import com.peltaza.app.ui.anko.onSingleClick
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserSpecialityFragment : Fragment(R.layout.fragment_user_speciality), RegStepItemAdapter.OnAdditionalStepListener {

    private val viewModel: UserSpecialityViewModel by viewModel()
    /**
     * The empty value and -1 are what onFragmentClosed receives if no step was clicked.
     */
    private var returnedValue = ""
    private var lastSelectedId = -1

    private val itemsAdapter by lazy { RegStepItemAdapter(this) }
    private lateinit var toolbarTitle: TextView
    private lateinit var recycler: RecyclerView
    /**
     * The second argument receives lastSelectedId, not a list position.
     */
    var onFragmentClosed: ((id: String, position: Int) -> Unit)? = null

    /**
     * sendResult runs before the removal; the removal then destroys the view, which fires
     * onFragmentClosed.
     */
    private fun close() {
        viewModel.sendResult()
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right)
            .remove(this@UserSpecialityFragment)
            .commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view destruction, not only after close.
        onFragmentClosed?.invoke(returnedValue, lastSelectedId)
    }

    override fun onStepClick(selectedId: Int, returnedValue: String) {
        this@UserSpecialityFragment.returnedValue = returnedValue
        lastSelectedId = selectedId

        // Without a FieldModel the selection is still kept in the fields, but nothing is stored or
        // tracked.
        val key = fieldModel?.key ?: return
        viewModel.requestKeys.put(key, selectedId)
        // With trackCtx "EditProfile" and key "speciality" this gives
        // "pageview_EditProfileSpeciality_continue", because capitalize uppercases only the first
        // letter.
        val pageView = "pageview_" + viewModel.trackCtx.capitalize() + key.capitalize() + "_continue"
        // For example, key "speciality" and id 5 give {"speciality":5}.
        val value = JSONObject().put(key, selectedId).toString()
        viewModel.repository.analytics.trackService
            .trackEventAndCtx(pageView, value, viewModel.trackCtx)
            .enqueue(TrackingRequestCallback)
    }

    /**
     * Read from the arguments on every access; it is null when the entry is missing or is not a
     * FieldModel.
     */
    private val fieldModel: FieldModel?
        get() = (arguments?.get("arg.items") as? FieldModel)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "UserSpecialityFragment")
        toolbarTitle = view.findViewById(R.id.toolbar_title)
        recycler = view.findViewById(R.id.recycler_specialities)
        view.findViewById<ImageView>(R.id.btn_back).onSingleClick { close() }
        recycler.adapter = itemsAdapter
        // List updates are shown without item animations.
        recycler.itemAnimator = null
        recycler.layoutManager = LinearLayoutManager(requireContext())

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.specialityLiveData.observe(viewLifecycleOwner, { onRegSteps ->
            itemsAdapter.submitList(onRegSteps)
        })
        viewModel.uiStateLiveData.observe(viewLifecycleOwner, { uiState -> onUiState(uiState) })
        viewModel.toolbarTitleLiveData.observe(viewLifecycleOwner, { text: String? -> onToolbarTitleChanged(text) })

        val fieldModel = fieldModel
        if (fieldModel == null) {
            // A missing argument closes the screen at once, and close still calls sendResult.
            close()
            return
        }
        viewModel.processValues(fieldModel)
        // Must be set before the page-view name below is built from it.
        viewModel.trackCtx = "EditProfile"

        val key = fieldModel.key
        val pageView = "pageview_" + viewModel.trackCtx.capitalize() + key.capitalize()
        viewModel.repository.analytics.trackService
            .trackEventAndCtx(pageView, viewModel.trackCtx)
            .enqueue(TrackingRequestCallback)

        // Bound to the view's lifecycle, so back presses go through close only while the view
        // exists.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) { close() }
    }

    private fun onToolbarTitleChanged(text: String?) {
        toolbarTitle.text = text
    }

    private fun onUiState(state: Any?) {
    }
}
