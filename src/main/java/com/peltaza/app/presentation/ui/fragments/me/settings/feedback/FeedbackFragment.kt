/*
 * Collects a free-text message whose purpose is chosen by an integer "mode" argument, checks its
 * length as the user types, and posts it to the feedback endpoint. The mode is read once in
 * onCreate and picks the tracked page-view name, the title and hint, and the minimum length. A
 * successful post calls the listener's onPositive and then closes through onCloseClick, which also
 * calls onBack, so a caller sees both callbacks in that order. The host activity's keyboard
 * animation runs from onCreate until onDestroyView.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.feedback

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.common.activity.BaseActivity
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.common.remote.middlware.RequestListener
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.isVisible
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.FocusChangableEditText
import okhttp3.ResponseBody
import org.koin.android.ext.android.inject
import retrofit2.Callback

class FeedbackFragment : BatyaFragment() {

    /**
     * This defaults to 0, the feedback mode, when no "mode" argument is given.
     */
    private var mode = 0
    private val trackService by inject<TrackService>()
    private val apiService by inject<ApiService>()
    private val PAGE_VIEW = "pageview_support_"

    lateinit var mInputFeedback: FocusChangableEditText
    lateinit var mSend: Button
    var onSelectListener: OnSelectListener? = null

    /**
     * Both outcomes check isAdded because the reply can arrive after the fragment has left its
     * activity, when the context and the back navigation are no longer usable.
     */
    private val responseBodyCallback: Callback<ResponseBody> = MiddlewareResponseCallback(object : RequestListener() {
        override fun onFailure(error: ErrorResponse) {
            if (isAdded) {
                UiUtils.showErrorToast(context, error)
            }
        }

        override fun onSuccess(response: String) {
            if (isAdded) {
                onSelectListener?.onPositive()
                onCloseClick()
            }
        }
    })

    /**
     * Tracks "pageview_support_close", hides the keyboard, and pops the screen through the
     * activity's back handling before notifying the listener.
     */
    override fun onCloseClick(): Boolean {
        trackService
                .trackEvent(PAGE_VIEW + "close")
                .enqueue(TrackingRequestCallback)
        UiUtils.closeKeyboard(activity)
        activity?.onBackPressed()
        onSelectListener?.onBack()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null && requireArguments().containsKey("mode")) {
            mode = requireArguments().getInt("mode")
        }
        (activity as? BaseActivity)?.startKeyboardAnimation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    override fun onDestroyView() {
        (activity as? BaseActivity)?.stopKeyboardAnimation()
        super.onDestroyView()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mInputFeedback = view.findViewById(R.id.input)
        mSend = view.findViewById(R.id.btnSend)
        val mError: TextView = view.findViewById(R.id.errorText)
        val subTitle: TextView = view.findViewById(R.id.subTitle)
        val title: TextView = view.findViewById(R.id.textView)
        view.findViewById<View>(R.id.btnClose).setOnClickListener {
            onCloseClick()
        }
        mSend.setOnClickListener {
            // Sends the text with the current mode. The watcher below enables this button only
            // once the text meets the length rule for that mode.
            apiService.feedback(mode, mInputFeedback.text!!.toString()).enqueue(responseBodyCallback)
        }
        // This is the suffix for the page-view event, so mode 1 logs "pageview_support_SUPPORT".
        // Any mode outside 0 to 5 logs nothing.
        val event: String? = when (mode) {
            0 -> "FEEDBACK"
            1 -> "SUPPORT"
            2 -> "DELETED"
            3 -> "SELF_REMOVE"
            4 -> "RATE_DIALOG"
            5 -> "SUGGEST_EVENT"
            else -> null
        }
        event?.let {
            trackService.trackEvent(PAGE_VIEW + event)
                    .enqueue(TrackingRequestCallback)
        }
        // Modes 0 and 4 share the feedback wording and show the subtitle. A mode without a branch
        // keeps the layout's own title and hint.
        when (mode) {
            0, 4 -> {
                subTitle.text = getString(R.string.feedback_how_can_we_get_better)
                subTitle.visible()
                title.setText(R.string.feedback_title)
                mInputFeedback.setHint(R.string.feedback_input_text)
            }
            2 -> {
                subTitle.isVisible()
                title.setText(R.string.banned_feedback_title)
                mInputFeedback.setHint(R.string.banned_feedback_hint)
            }
            3 -> {
                subTitle.isVisible()
                title.setText(R.string.remove_feedback_title)
                mInputFeedback.setHint(R.string.remove_feedback_hint)
            }
            5 -> {
                subTitle.isVisible()
                title.setText(R.string.suggest_feedback_title)
                mInputFeedback.setHint(R.string.suggest_feedback_hint)
            }
            1 -> {
                subTitle.isVisible()
                title.setText(R.string.settings_contact_help)
                mInputFeedback.setHint(R.string.support_input_text)
            }
        }
        mInputFeedback.onFocusChangeListener = View.OnFocusChangeListener { _, _ -> }
        mInputFeedback.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (s.isNotEmpty()) {
                        val text = s.toString()
                        // Feedback and support need a longer message
                        if (mode == 1 || mode == 0) {
                            // Trimming with `it <= ' '` strips spaces and control characters from
                            // both ends before counting, so "  hi  " counts as 2.
                            if (text.trim { it <= ' ' }.length < 30) {
                                mError.visible()
                                mError.text = getString(R.string.feedback_error_30)
                                mSend.isEnabled = false
                                return
                            }
                        }
                        // Every mode needs at least 10 trimmed characters. For example, 20
                        // characters pass in mode 2 but fail the 30-character check in mode 0.
                        if (text.trim { it <= ' ' }.length < 10) {
                            mError.visible()
                            mError.text = getString(R.string.feedback_error_10)
                            mSend.isEnabled = false
                            return
                        }
                        mError.invisible()
                        mSend.isEnabled = true
                    } else {
                        mSend.isEnabled = false
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * These callbacks are implemented by whoever sets onSelectListener. onPositive follows a
     * successful send, and onBack follows every close, including the close that comes after a
     * send.
     */
    interface OnSelectListener {
        fun onPositive()
        fun onBack()
    }
}
