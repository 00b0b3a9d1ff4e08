/*
 * Collects a free-text cancellation reason, reports it, then closes the host activity.
 * onCreateView reads the serialized Additional and a maximum length from the arguments, and
 * onViewCreated uses them to set the title, cap the input and send the on-show tracking event.
 * save sends the text both as a tracking event and as cancel feedback, then finishes the activity.
 * closeWindow and showDialog let the user leave instead: closeWindow goes through the router, and
 * showDialog asks whether to save or discard.
 */
package com.peltaza.app.presentation.ui.activities.feedback.fragments

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.os.Bundle
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.feedback.CancellationSurveyQuestionResponse
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.ui.activities.feedback.CancellationSurveyRouter
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.android.ext.android.inject

class CancellationEditorFragment : BatyaFragment() {
    /**
     * Null when the host activity does not implement CancellationSurveyRouter; closeWindow then
     * only hides the keyboard.
     */
    private val router: CancellationSurveyRouter? by lazy {
        activity as? CancellationSurveyRouter
    }
    lateinit var mInput: TextInputEditText
    lateinit var mTILayout: TextInputLayout
    var additional: CancellationSurveyQuestionResponse.Additional? = null
    private var mTitle: String? = null

    val trackService: TrackService by inject()
    private val apiService: ApiService by inject()
    private var mMaxLength: Int = 0

    fun closeWindow() {
        UiUtils.closeKeyboard(activity)
        router?.clearStackFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_cancellation_edit, container, false)

        if (arguments != null) {
            additional = requireArguments().getSerializable(ARG_ADDITIONAL) as CancellationSurveyQuestionResponse.Additional?
            if (additional?.header != null) {
                mTitle = additional?.header
            }
            // Falls back to 250 when the key is absent. Without any arguments mMaxLength stays 0,
            // and the length filter then admits no characters.
            mMaxLength = requireArguments().getInt(ARG_LENGTH, 250)
        }

        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sent only when the Additional carries a trackOnShow key; otherwise nothing is tracked on
        // show.
        additional?.trackOnShow?.key?.let { trackService.trackEvent(it).enqueue(TrackingRequestCallback) }

        mInput = view.findViewById<TextInputEditText>(R.id.edit)
        mTILayout = view.findViewById<TextInputLayout>(R.id.tiEdit)
        mTILayout = view.findViewById<TextInputLayout>(R.id.tiEdit)

        val title = view.findViewById<TextView>(R.id.title)
        title.text = mTitle

        val btnDone = view.findViewById<View>(R.id.btnNext)
        btnDone.onSingleClick { save() }

        view.findViewById<View>(R.id.ic_menu).setOnClickListener { closeWindow() }
        btnDone.isEnabled = false

        val filterArray = arrayOfNulls<InputFilter>(1)
        filterArray[0] = InputFilter.LengthFilter(mMaxLength)
        // Assigning a one-element array replaces any input filters set in the layout with just
        // this length cap.
        mInput.filters = (filterArray)

        mTILayout.isCounterEnabled = false
        mTILayout.counterMaxLength = mMaxLength

        mInput.requestFocus()
        mInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The button turns on only above ten characters: 10 characters leaves it disabled
                // and 11 enables it. With the default cap of 250, it is enabled for lengths 11
                // through 250.
                btnDone.isEnabled = s.length > 10
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                //do nothing
            }

            override fun onTextChanged(b: CharSequence, start: Int, before: Int, count: Int) {
                //do nothing
            }
        })

        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // SHOW_FORCED opens the keyboard for the field that was focused just above.
        imm.toggleSoftInputFromWindow(mInput.applicationWindowToken, InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * Both requests are enqueued with TrackingRequestCallback. The activity is finished right
     * after, without waiting for either response.
     */
    fun save() {
        if (mInput.text.toString().isNotEmpty()) {
            additional?.trackOnClickContinue?.key?.let {
                trackService.trackEvent(it, mInput.text.toString()).enqueue(TrackingRequestCallback)
            }
            apiService.sendCancelFeedback(mInput.text.toString()).enqueue(TrackingRequestCallback)
        } else if (null != mInput.text.toString()) {
            additional?.trackOnClickContinue?.key?.let {
                trackService.trackEvent(it, mInput.text.toString()).enqueue(TrackingRequestCallback)
            }
            apiService.sendCancelFeedback(mInput.text.toString()).enqueue(TrackingRequestCallback)
        }
        UiUtils.closeKeyboard(activity)
        activity?.finish()
    }

    /**
     * Argument keys read in onCreateView; whoever builds this fragment's arguments must use the
     * same keys.
     */
    companion object {
        private const val ARG_ADDITIONAL = "additional"
        private const val ARG_LENGTH = "length"
    }

    /**
     * Warns that entered text would be lost: Save runs save, and Discard pops the fragment through
     * closeWindow. Returns before building the dialog if the fragment has no context.
     */
    fun showDialog() {
        UiUtils.closeKeyboard(activity)
        val context = context ?: return
        MaterialDialog.Builder(
                context)
                .title(getString(R.string.save_changes))
                .content(getString(R.string.already_data_entered))
                .positiveText(getString(R.string.save))
                .negativeText(getString(R.string.discard))
                .onPositive { _, _ -> save() }
                .onNegative { _, _ -> closeWindow() }
                .show()
    }
}
