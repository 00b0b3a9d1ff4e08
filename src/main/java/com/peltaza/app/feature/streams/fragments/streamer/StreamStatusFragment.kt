/*
 * Shows a status screen with a title from the arguments and a close button that finishes the host
 * activity. On view creation it disables the close button and adds a back-press callback that does
 * nothing. It then watches the activity-shared view model's stream info. The first non-null value
 * enables the close button and turns the callback off, so back presses reach the dispatcher's
 * other handlers again.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.feature.streams.LiveStreamViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class StreamStatusFragment : Fragment() {
    companion object {
        private const val ARG_TITLE = ".argTitle"

        @JvmStatic
        fun newInstance(title: String?): StreamStatusFragment =
            StreamStatusFragment().apply {
                // A null title is stored as is, and the title TextView then shows no text.
                arguments = bundleOf(
                    ARG_TITLE to title
                )
            }
    }

    /**
     * Koin's sharedViewModel scopes this to the activity, so the stream info can arrive from other
     * screens of the same activity.
     */
    private val viewModel: LiveStreamViewModel by sharedViewModel()

    override fun getEnterTransition(): Any? {
        return Fade(Fade.IN).apply {
            // The view with id creatingRoot is left out of the fade, so only the rest of the
            // layout fades in.
            excludeTarget(R.id.creatingRoot, true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_status_stream, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsLogger.setCurrentScreen(activity, "StreamStatusFragment")

        // requireArguments throws if the fragment was built without newInstance or other
        // arguments.
        view.findViewById<TextView>(R.id.streamStatusTitle).text = requireArguments().getString(ARG_TITLE)
        // Swallows back presses until the stream info has arrived
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        }
        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            callback
        )
        (view.findViewById(R.id.streamActionClose) as View).apply {
            setOnClickListener {
                activity?.finish()
            }
            // LiveData sends its current value when observation starts, so stream info that is
            // already loaded enables the button at once.
            isEnabled = false
            viewModel.streamInfoLiveData.observe(viewLifecycleOwner) {
                // A null value changes nothing, and a null arriving after the button is enabled
                // does not disable it again.
                if (it != null) {
                    isEnabled = true
                    callback.isEnabled = false
                }
            }
        }
    }
}
