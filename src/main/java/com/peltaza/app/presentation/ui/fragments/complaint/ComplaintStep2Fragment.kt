package com.peltaza.app.presentation.ui.fragments.complaint

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.peltaza.app.BuildConfig
import com.peltaza.app.R
import com.peltaza.app.blacklist.BlackListRepository
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.debug.ShowEventForDebugFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.report.Complaint
import kotlinx.coroutines.MainScope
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

        // The host activity must implement Router; any other host fails here with a
        // ClassCastException when the fragment is created.
        mRouter = activity as Router

        // The safe cast leaves mComplaint null if the argument is missing or of another type. The
        // title and hint then stay blank, and send() does nothing.
        mComplaint = arguments?.getSerializable(BUNDLE_COMPLAINT) as? Complaint
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_complaint_step2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressView = view.findViewById(R.id.progressBar)
        // skip and send share one listener and are told apart by view id
        val clickListener = View.OnClickListener {
            when (it.id) {
                R.id.skip -> mRouter?.openChat(true)
                R.id.send -> send()
            }
        }
        view.findViewById<View>(R.id.skip)?.setOnClickListener(clickListener)
        view.findViewById<View>(R.id.send)?.setOnClickListener(clickListener)

        view.findViewById<View>(R.id.ic_menu)?.setOnClickListener {
            // Outside DEBUG_MODE a tap on the menu icon does nothing.
            if (BuildConfig.DEBUG_MODE) {
                ShowEventForDebugFragment.open(activity as AppCompatActivity)
            }
        }

        view.findViewById<TextView>(R.id.title).text = mComplaint?.complaintTitle
        editText = view.findViewById(R.id.input)
        editText.hint = mComplaint?.typeHint
        editText.requestFocus()

        val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInputFromWindow(editText.applicationWindowToken, InputMethodManager.SHOW_FORCED, 0)
    }

    private fun send() {
        // Without a complaint there is nothing to send, so the progress view is never shown.
        val complaint = mComplaint ?: return
        // The typed text, which may be empty, is written into the Complaint object itself before
        // it is sent.
        complaint.typeValue = editText.text.toString()

        progressView.visibility = View.VISIBLE

        MainScope().launch {
            try {
                blackListRepository.sendComplaint(complaint)
                Toast.makeText(requireContext(), R.string.complaint_was_send, Toast.LENGTH_SHORT).show()
                mRouter?.openChat(true)
            } catch (e: Throwable) {
                // On failure the screen stays open and shows the exception message, so the user
                // can tap send again.
                Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
            } finally {
                // This runs on both success and failure, so progress is always hidden once the
                // request ends.
                progressView.visibility = View.GONE
            }
        }

        // Blocking runs in its own coroutine. It neither waits for the complaint request nor
        // depends on its result.
        MainScope().launch {
            blackListRepository.blockUser(complaint.userId)
        }
    }

    companion object {
        private const val BUNDLE_COMPLAINT = "complaint"
    }

}
