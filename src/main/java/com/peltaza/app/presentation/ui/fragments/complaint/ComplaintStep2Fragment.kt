/*
 * Collects optional details for a Complaint passed in the fragment arguments, submits it to the
 * API and then moves on to ComplaintStep3Fragment. onCreate reads the Complaint and the host
 * Router. onViewCreated shows the complaint's title and hint, focuses the input and opens the
 * keyboard. send() stores the typed comment on the same Complaint, fires the request without
 * waiting for it, and for blocking complaints also blocks the user and asks for their dialog to be
 * removed.
 */
package com.peltaza.app.presentation.ui.fragments.complaint

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.BuildConfig
import com.peltaza.app.R
import com.peltaza.app.blacklist.BlackListRepository
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.events.DialogsEvents
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.debug.ShowEventForDebugFragment
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.report.Complaint
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class ComplaintStep2Fragment : BatyaFragment() {

    private var mRouter: Router? = null
    private val blackListRepository by inject<BlackListRepository>()
    private val apiService by inject<ApiService>()

    private lateinit var editText: EditText
    private var mComplaint: Complaint? = null
    private lateinit var progressView: View




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host activity must implement Router, or this cast throws when the fragment is
        // created.
        mRouter = activity as Router

        // A missing or wrongly typed argument leaves this null; the title and hint are then blank,
        // and send() returns without doing anything.
        mComplaint = arguments?.getSerializable(BUNDLE_COMPLAINT) as? Complaint
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_complaint_step2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressView = view.findViewById(R.id.progressBar)
        // skip and send share one listener: both send, with whatever details were typed
        val clickListener = View.OnClickListener { send() }
        view.findViewById<View>(R.id.skip)?.setOnClickListener(clickListener)
        view.findViewById<View>(R.id.send)?.setOnClickListener(clickListener)

        view.findViewById<View>(R.id.ic_menu)?.setOnClickListener {
            if (BuildConfig.DEBUG_MODE) {
                ShowEventForDebugFragment.open(activity as AppCompatActivity)
            }
        }

        view.findViewById<TextView>(R.id.title).text = mComplaint?.complaintTitle
        editText = view.findViewById(R.id.input)
        editText.hint = mComplaint?.typeHint
        editText.requestFocus()

        val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Forces the soft keyboard open so the user can start typing into the input that was just
        // focused.
        imm.toggleSoftInputFromWindow(editText.applicationWindowToken, InputMethodManager.SHOW_FORCED, 0)
    }

    fun send() {
        val complaint = mComplaint ?: return
        // Only "other" complaints need text; for the rest an empty field is still sent. The error
        // message stays on the field and nothing is submitted.
        if (complaint.isOther && TextUtils.isEmpty(editText.text.toString())) {
            editText.error = getString(R.string.questionnaire_hint)
            return
        }
        // Trimming drops every char up to space, so control characters at either end are removed
        // as well as spaces.
        complaint.comment = editText.text.toString().trim { it <= ' ' }
        progressView.visibility = View.VISIBLE
        UiUtils.closeKeyboard(activity)
        // The request is only enqueued, so the code below runs at once. Navigation does not wait
        // for the server, and a failed request is not shown to the user.
        apiService
            .complaint(complaint.typeId, complaint.placeId.code, complaint.userId, complaint.photoId, complaint.comment)
            .enqueue(TrackingRequestCallback)

        if (complaint.isBlock) {
            // The block runs in a coroutine tied to the fragment's lifecycle, so it can be
            // cancelled if the fragment is destroyed. RemoveDialog is posted without waiting for
            // it to finish.
            lifecycleScope.launch { blackListRepository.blockUser(complaint.userId) }
            AppDelegate.bus.post(DialogsEvents.RemoveDialog(complaint.userId))
        }
        // Navigation happens only while the fragment is still attached to its activity.
        if (isAdded) {
            progressView.visibility = View.GONE
            mRouter?.stackFragment(ComplaintStep3Fragment())
        }
    }

    companion object {
        /**
         * Key for the serialized Complaint argument; code that creates this fragment must use the
         * same key.
         */
        private const val BUNDLE_COMPLAINT = "complaint"
    }

}
