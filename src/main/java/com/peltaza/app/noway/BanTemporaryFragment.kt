/*
 * Shows a temporary-ban screen with the reason and a live countdown to the expiry time passed in
 * the arguments. The countdown is rebuilt in onResume and cancelled in onPause, so it always
 * starts from the current clock. When it finishes, the app restarts at SplashActivity. Back
 * presses are only tracked, and contact support is the one action.
 */
package com.peltaza.app.noway

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import com.peltaza.app.R
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.navigation.LogoutSupportFragment
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.ui.anko.onSingleClick
import java.util.concurrent.TimeUnit

class BanTemporaryFragment : LogoutSupportFragment() {

    /**
     * Set in onResume and cancelled in onPause, so at most one countdown runs while the fragment
     * is resumed.
     */
    var timer: CountDownTimer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_ban_temporary, container, false)

    override fun onPause() {
        super.onPause()
        timer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        view?.apply {
            // Remaining time is the expiry timestamp minus now, plus 2000 ms. For example, an
            // expiry 10000 ms away gives 12000. A missing argument becomes -1, which makes the
            // value negative.
            val expireDate = (arguments?.getLong("paramExpireIn") ?: -1) - System.currentTimeMillis() + 1L * 2000
            val timerTextView: TextView = findViewById(R.id.banTempTimer)
            // When the time is negative, the timer views are hidden, and this return exits
            // onResume without starting a timer.
            if (expireDate < 0) {
                findViewById<View>(R.id.banTempTimerTitle).visibility = View.GONE
                timerTextView.visibility = View.GONE
                return
            }

            timer = object : CountDownTimer(expireDate, TimeUnit.SECONDS.toMillis(1)) {
                override fun onTick(millisUntilFinished: Long) {
                    // For 3725000 ms left, this gives seconds 3725, hours 1, minutes 2 and 5
                    // remaining seconds, formatted through the string resource.
                    val seconds = (millisUntilFinished / 1000).toInt()
                    val hours = seconds / 3600 // 60 * 60
                    val minutes = (seconds - hours * 60 * 60) / 60
                    timerTextView.text = timerTextView.context.getString(R.string.common_timer_default_date_format, hours, minutes, seconds - minutes * 60 - hours * 60 * 60)
                }

                override fun onFinish() {
                    // onFinish can fire after detachment. In that case nothing happens. Otherwise
                    // SplashActivity opens in a new task and this activity finishes.
                    val currentActivity = activity ?: return
                    val intent = Intent(currentActivity, SplashActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    currentActivity.startActivity(intent)
                    currentActivity.finish()
                }
            }
            timer?.start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This callback is tied to the view lifecycle. It consumes back presses and only logs
        // them, so back does not leave the screen.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            trackService.trackEvent("click_TemporaryBan_back")
        }

        arguments?.let { arguments ->
            arguments.getString("paramReason")?.let { reason ->
                view.findViewById<TextView>(R.id.banTempReason).text = reason
            }
        }

        // A missing expiry is tracked as -1 in the JSON payload.
        val expireDate = arguments?.getLong("paramExpireIn") ?: -1L
        trackService.trackEvent("pageview_TemporaryBan", mapOf("expireIn" to expireDate).toJson())

        view.findViewById<View>(R.id.banContactSupportAction).onSingleClick {
            trackService.trackEvent("click_TemporaryBan_contactSupport")
            contactSupport("pageview_TemporaryBan")
        }
    }

}
