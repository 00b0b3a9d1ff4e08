/*
 * Shows a form for a new idea, with a title and a description. The create button checks both
 * fields and sends them through the API only when both pass, with CreateIdeaListener handling the
 * reply. The views are lateinit and assigned in onViewCreated, so the click handlers, validators
 * and listener depend on that having run. The back button tracks an event, hides the keyboard and
 * pops the back stack.
 */
package com.peltaza.app.presentation.ui.fragments.me.ideas.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.RequestModelCallbackMiddleWare
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.widget.FocusChangableEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.android.ext.android.inject

class IdeasCreateFragment : BatyaFragment() {

    /**
     * Public because CreateIdeaListener posts its success notice through this center.
     */
    val notificationCenter: InAppNotificationCenter by inject()
    private val trackService: TrackService by inject()
    private val apiService: ApiService by inject()

    lateinit var inputLayoutTitle: TextInputLayout
    lateinit var inputLayoutDesc: TextInputLayout
    /**
     * Public because CreateIdeaListener hides the keyboard for this field on success.
     */
    lateinit var edInput: FocusChangableEditText
    lateinit var edDesc: FocusChangableEditText
    /**
     * Set by the caller and invoked once each time the view is destroyed, before the superclass
     * teardown.
     */
    var onClose: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_idea, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Panning keeps the focused field visible above the keyboard instead of resizing the
        // layout.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        inputLayoutTitle = view.findViewById(R.id.in_title)
        inputLayoutDesc = view.findViewById(R.id.in_desc)

        edInput = view.findViewById(R.id.ed_input)
        edDesc = view.findViewById(R.id.ed_desc)

        edInput.setOnFocusChangeListener { _, hasFocus ->
            if(!hasFocus) {
                // clear focus there are stuck
                view.requestFocus()
                activity?.let { activity ->
                    activity.closeKeyBoard(edInput)
                }
            }
        }

        edDesc.setOnFocusChangeListener { _, hasFocus ->
            if(!hasFocus) {
                view.requestFocus()
                activity?.let { activity ->
                    activity.closeKeyBoard(edInput)
                }
            }
        }

        view.findViewById<View>(R.id.btn_create).setOnClickListener {
            // The non-short-circuit or makes both validators run, so a bad title and a bad
            // description show their errors together.
            if(!isValidTitle() or !isValidDescription()) {
                return@setOnClickListener
            }
            // Field texts are sent untrimmed, and the enqueued call reports back through the
            // middleware to a listener that holds this fragment.
            apiService.createIdea(edInput.text.toString(),edDesc.text.toString()).enqueue(RequestModelCallbackMiddleWare(CreateIdeaListener(this)))
        }

        view.findViewById<View>(R.id.btnBack).setOnClickListener {
            trackService.trackEvent("click_FeatureRequests_AddNew_back").enqueue(TrackingRequestCallback)
            activity?.closeKeyBoard(edInput)
            parentFragmentManager.popBackStack()
        }
    }

    override fun onDestroyView() {
        onClose?.invoke()

        super.onDestroyView()
    }

    /**
     * The empty check must come first because length 0 also satisfies the length check. For
     * example, "hello" (5 characters) fails with validate_idea, while "hello!" (6 characters)
     * passes.
     */
    private fun isValidDescription(): Boolean {
        var message: Int? = null
        when {
            edDesc.text.toString().isEmpty() -> message = R.string.validate_idea_description_empty
            edDesc.text.toString().length <= 5 -> message = R.string.validate_idea
        }

        if (message != null) {
            showDescriptionError(message)
            return false
        }

        // Passing removes any error left on the field from an earlier tap.
        inputLayoutDesc.isErrorEnabled = false
        return true
    }

    /**
     * Only an empty string fails, so a title made only of spaces counts as valid.
     */
    private fun isValidTitle(): Boolean {
        var message: Int? = null
        when {
            edInput.text.toString().isEmpty() -> {
                message = R.string.validate_idea_empty_title
            }
        }

        if (message != null) {
            showTitleError(message)
            return false
        }
        inputLayoutTitle.isErrorEnabled = false
        return true
    }

    /**
     * Sets the error text and then enables the error display, so the layout shows the message.
     */
    fun showTitleError(message: Int) {
        inputLayoutTitle.error = getString(message)
        inputLayoutTitle.isErrorEnabled = true
    }

    fun showDescriptionError(message: Int) {
        inputLayoutDesc.error = getString(message)
        inputLayoutDesc.isErrorEnabled = true
    }
}
