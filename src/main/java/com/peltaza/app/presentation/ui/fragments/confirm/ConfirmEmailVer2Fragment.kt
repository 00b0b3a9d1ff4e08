/*
 * Tells the user that a verification letter was sent to the email in the arguments, optionally
 * replacing the info text with a given message. When a ctx string is supplied, it drives
 * analytics: it sets the current screen, sends a "pageview_" event when the view is created and a
 * back-click event from onCloseClick. The next button pops the activity's back stack. newInstance
 * builds the argument Bundle that these readers expect.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.peltaza.app.BuildConfig
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.debug.ShowEventForDebugFragment
import com.peltaza.app.ui.initWithBasicTransitions
import org.koin.android.ext.android.inject

class ConfirmEmailVer2Fragment : BatyaFragment() {

    private val trackService by inject<TrackService>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_confirm_ver2_email, container, false)
    }

    /**
     * Lazy, so the arguments are read once on first use. The value is null if the key is absent.
     */
    private val toEmail: String? by lazy { arguments?.getString(ARGS_TO_EMAIL) }
    private val ctx: String? by lazy {
        arguments?.getString(ARGS_CTX)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initWithBasicTransitions()
        val emailTextView: TextView =  view.findViewById(R.id.send_to_email)
        val infoText: TextView =  view.findViewById(R.id.passwordInfoText)
        val infoMsg =arguments?.getString(ARGS_INFO_MSG)
        // When there is no message, the text from the layout is kept.
        if(infoMsg!=null){
            infoText.text = infoMsg
        }
    if (ctx != null) {
        AnalyticsLogger.setCurrentScreen(activity, ctx!!)
        // The event name is built from ctx, for example ctx "signup" gives "pageview_signup", and
        // the raw ctx is sent alongside it.
        trackService.trackEventByDeviceWithCtx("pageview_" + ctx, ctx!!)
            .enqueue (TrackingRequestCallback)
    }
        // toEmail is not checked for null before it is put into the formatted string.
        emailTextView.text = getString(R.string.verify_email_sent_your_letter, toEmail)

        view.findViewById<View>(R.id.ic_menu).setOnClickListener {
            if (BuildConfig.DEBUG_MODE) {
                ShowEventForDebugFragment.open(requireActivity() as AppCompatActivity)
            }
        }

        view.findViewById<View>(R.id.btnNext).setOnClickListener {
            // Pops the top entry of the activity's back stack rather than using a callback to the
            // caller.
            requireActivity().supportFragmentManager.popBackStack()

        }
    }

    /**
     * Does nothing when ctx is null. With ctx "signup" the event is "click_signup_back".
     */
    private fun trackBackClick() {
        ctx?.also { context ->
            trackService.trackEventByDeviceWithCtx("click_" + ctx + "_back", context).enqueue(
                TrackingRequestCallback
            )
        }
    }


    /**
     * Records the back click and returns false.
     */
    override fun onCloseClick(): Boolean {
        trackBackClick()
        return false

    }
    companion object {

        const val ARGS_TO_EMAIL = "toEmail"
        const val ARGS_CTX = "ctx"
        const val ARGS_INFO_MSG = "infoMsg"

        /**
         * infoMsg may be null. It is then stored as null, so onViewCreated keeps the default info
         * text.
         */
        fun newInstance(ctx: String, toEmail: String,infoMsg: String?) =
            ConfirmEmailVer2Fragment().apply {
                arguments = Bundle().apply {
                    putString(ARGS_CTX, ctx)
                    putString(ARGS_TO_EMAIL, toEmail)
                    putString(ARGS_INFO_MSG, infoMsg)
                }
            }
    }


}
