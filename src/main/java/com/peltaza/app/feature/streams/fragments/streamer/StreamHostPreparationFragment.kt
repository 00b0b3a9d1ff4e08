/*
 * Sets up the host's pre-live screen. It fills the welcome field, its hint and the title from
 * stored preferences, applies automatic beautifier settings on devices with enough memory, and
 * hides the go-live button and title while the soft keyboard is open. Tapping go live closes the
 * keyboard, swaps the main content for the countdown group, hides the action bar and starts a
 * StreamHostCountDownTimer. That timer reads this fragment's public view model and views to finish
 * the start. The timer and the keyboard listener are kept in fields so onDestroyView can cancel
 * and unregister them.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.os.Bundle
import android.os.CountDownTimer
import android.app.ActivityManager
import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import com.peltaza.app.R
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.beautifiers.BeautifiersViewModel
import com.peltaza.app.feature.streams.beautifiers.autoSettings
import com.peltaza.app.ui.anko.onSingleClick
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class StreamHostPreparationFragment : Fragment(R.layout.fragment_stream_host_preparation) {

    /**
     * Public because StreamHostCountDownTimer reads it through the fragment; sharedViewModel gives
     * the activity-scoped instance, so other fragments of the same activity share its state.
     */
    val viewModel: LiveStreamViewModel by sharedViewModel()

    private val beautifierViewModel: BeautifiersViewModel by sharedViewModel()

    /**
     * These views are assigned in onViewCreated and also used by StreamHostCountDownTimer, so they
     * are only valid between onViewCreated and onDestroyView.
     */
    lateinit var mainContentGroup: Group
    lateinit var countdowContentGroup: Group
    lateinit var countdownTimerView: TextView
    /**
     * Kept so onDestroyView can cancel a running countdown; otherwise onFinish could touch views
     * and the view model after the view is gone.
     */
    var countdownTimer: CountDownTimer? = null
    var keyboardRegister: Unregistrar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "Stream Preparation")
        viewModel.trackingHelper.trackPageView("LiveStreamCreator_preparationScreen")

        val welcomeMessageEditText: EditText = view.findViewById(R.id.streamPrepareMessage)
        val maxCharactersTextView: TextView = view.findViewById(R.id.streamPrepareCounter)
        val streamTitleTextView: TextView = view.findViewById(R.id.streamPrepareTitle)
        val progressBar: View = view.findViewById(R.id.streamPrepareProgress)
        mainContentGroup = view.findViewById(R.id.mainContentGroup)
        countdowContentGroup = view.findViewById(R.id.countdownContentGroup)
        countdownTimerView = view.findViewById(R.id.countDownTimer)

        progressBar.visibility = View.GONE

        // Tapping this view closes the soft keyboard, and the go-live handler reuses it through
        // callOnClick.
        val focusThief: View = view.findViewById<View>(R.id.streamPrepareFocusThief).apply {
            setOnClickListener { view.context.closeKeyBoard(view) }
        }

        val closeButton: View = view.findViewById(R.id.streamActionClose)
        closeButton.setOnClickListener {
            viewModel.trackingHelper.trackClick("LiveStreamCreator_preparationScreen_close", null)
            // As the host's own close button and back do while the preparation is shown.
            viewModel.closeStream()
        }

        val goLiveButton: View = view.findViewById(R.id.streamPrepareStart)

        val prefs = StreamPrefs.sharedPreferences
        // Stored values are applied only when non-empty, so otherwise the layout's own text and
        // hint stay; a null from prefs is treated as empty.
        val prefilledWelcomeMessage = prefs.getString("livePreparationWelcomeValue", "") ?: ""
        if (prefilledWelcomeMessage.isNotEmpty()) {
            welcomeMessageEditText.setText(prefilledWelcomeMessage)
        }

        val welcomeMessagePlaceholder = prefs.getString("livePreparationWelcomePlaceholder", "") ?: ""
        if (welcomeMessagePlaceholder.isNotEmpty()) {
            welcomeMessageEditText.hint = welcomeMessagePlaceholder
        }

        // Gives total RAM in megabytes, or 0 when the device is low-RAM, has fewer than four
        // cores, reports a memory class under 124, or the check throws.
        val maxMem = requireContext().run {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            var maxMemoryInit: Boolean

            try {
                maxMemoryInit = !am.isLowRamDevice && (Runtime.getRuntime().availableProcessors() >= 4) &&
                    am.memoryClass >= 124

            } catch (t: Throwable) {
                AnalyticsLogger.logException(t)
                maxMemoryInit = false
            }

            var maxMem: Long = 0
            if (maxMemoryInit) {
                val outInfo = ActivityManager.MemoryInfo()
                am.getMemoryInfo(outInfo)

                // total memory in megabytes (1048576 = 1024 * 1024 bytes)
                val availableTotalMemory = outInfo.totalMem
                // For example, 4294967296 bytes / 1048576 gives 4096.
                maxMem = availableTotalMemory / 1048576L
            }

            maxMem
        }

        // A 4096 MB device passes and a 3072 MB one fails, as does any device that got 0 above.
        val limitIsEnoughForAr = maxMem >= 3300

        // Enable auto beautifier settings only on devices with enough memory
        if (limitIsEnoughForAr) {
            beautifierViewModel.beautifierSettingsLiveData.postValue(autoSettings)
        }

        goLiveButton.onSingleClick {
            // Closes the keyboard before the content is swapped for the countdown.
            focusThief.callOnClick()

            mainContentGroup.visibility = View.GONE
            countdowContentGroup.visibility = View.VISIBLE

            viewModel.actionBarVisibilityLiveData.value = false
            // start() returns the timer itself, so the field holds the running instance for
            // onDestroyView to cancel.
            countdownTimer = StreamHostCountDownTimer(
                this,
                welcomeMessageEditText,
                "LiveStreamCreator_preparationScreen"
            )
                .start()
        }


        // The welcome message is limited to 200 characters, which is therefore the longest text
        // the timer can pass into StreamStartParams.
        welcomeMessageEditText.setFilters(arrayOf(InputFilter.LengthFilter(200)))
        maxCharactersTextView.text =getString(R.string.stream_preparation_tip)

        val goLiveTip = prefs.getString("livePreparationGoLiveTip", "") ?: ""

        streamTitleTextView.text = goLiveTip

        // The returned Unregistrar is kept so onDestroyView can remove the listener; the callback
        // hides the go-live button and title while the keyboard is open and shows them again when
        // it closes.
        keyboardRegister = KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isKeyboardOpen: Boolean) {
                val visibility = if (isKeyboardOpen) View.GONE else View.VISIBLE
                goLiveButton.visibility = visibility
                streamTitleTextView.visibility = visibility
            }
        })
    }

    override fun onDestroyView() {
        // Both callbacks are stopped before super releases the view, so neither runs against
        // destroyed views.
        countdownTimer?.cancel()
        countdownTimer = null

        keyboardRegister?.unregister()
        keyboardRegister = null

        super.onDestroyView()
    }


    override fun getEnterTransition() = Fade(Fade.MODE_IN)

    override fun getExitTransition() = Fade(Fade.MODE_OUT)

}
