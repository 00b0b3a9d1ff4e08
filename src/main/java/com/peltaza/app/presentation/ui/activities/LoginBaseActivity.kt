/*
 * Gives login-flow activities a shared base that measures the soft keyboard height on creation and
 * saves it in shared preferences, and that starts a location permission check when the stored
 * warmup response asks for one. The measurement runs in a global layout listener on the content
 * view. It removes itself on the first layout where the visible frame shrinks past the threshold.
 * The height is saved in dp together with the default input method, so a later keyboard switch
 * triggers a new measurement. Permission results go to the LocationHelper built in onCreate, and
 * onPause hides the keyboard.
 */
package com.peltaza.app.presentation.ui.activities

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.KeyboardUtil
import com.peltaza.app.presentation.ui.utils.location.LocationHelper
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.locale.LocaleHelper
import org.koin.android.ext.android.inject

/**
 * Subclasses share the injected helpers; mLocationHelper stays null until onCreate runs, so
 * permission results arriving earlier are dropped.
 */
abstract class LoginBaseActivity : AppCompatActivity() {

    val mPreferencesHelper: PreferencesHelper by inject()
    protected val mLocalHelper: LocaleHelper by inject()
    private val trackService: TrackService by inject()
    var mLocationHelper: LocationHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Used here only for its context, to read the current default input method.
        val keyboardUtil = KeyboardUtil(applicationContext)

        //the keyboard height is measured again when none is stored yet or when the default keyboard
        //differs from the one it was measured with
        if (mPreferencesHelper.sharedPreferences.getInt("keyboardHeight", 280) <= 0 || mPreferencesHelper.sharedPreferences.getInt(
                "keyboardHeight",
                280
            ) == 280 || mPreferencesHelper.sharedPreferences.getString("keyboardPackagesNames", "")
                .isNullOrEmpty() || !Settings.Secure.getString(keyboardUtil.context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
                .equals(mPreferencesHelper.sharedPreferences.getString("keyboardPackagesNames", ""), true)
        ) {
            try {
                val activityRootView = window.decorView.findViewById<View>(android.R.id.content)

                // The listener runs on every layout pass until a keyboard is detected, so nothing
                // is stored if the keyboard never opens in this activity.
                activityRootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val r = Rect()
                        activityRootView.getWindowVisibleDisplayFrame(r)
                        val screenHeight: Int = applicationContext.resources.displayMetrics.heightPixels
                        // r.bottom is the lowest visible pixel of the window, so a 2000px screen
                        // with r.bottom at 1200 gives 800px covered by the keyboard.
                        val keyboardHeight = screenHeight - r.bottom

                        // Smaller differences are not treated as a keyboard, and the listener
                        // keeps waiting.
                        if (keyboardHeight > UiUtils.pxFromDp(applicationContext, 120F)) {
                            // Keyboard is shown
                            activityRootView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                            // Check if device has notch
                            var currentHeight = keyboardHeight

                            // Only on API 28 and up, and only with a display cutout, is the status
                            // bar height added; otherwise the raw difference is kept.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                if (window.decorView.rootWindowInsets.displayCutout != null) {
                                    // Add statusbar height
                                    // Using resource
                                    val statusBarResId = resources.getIdentifier("status_bar_height", "dimen", "android")

                                    // Get the size of status bar
                                    val statusBarHeight = if (statusBarResId > 0) resources.getDimensionPixelSize(statusBarResId) else 0

                                    currentHeight += statusBarHeight
                                }
                            }

                            // Stored in dp and truncated: 800px at density 2.75 gives 290, which
                            // the check in onCreate accepts next time unless it equals 280.
                            mPreferencesHelper.sharedPreferences.edit().putInt("keyboardHeight",
                                (currentHeight / applicationContext.resources.displayMetrics.density).toInt()).apply()
                            // Saving the input method used for this measurement lets onCreate skip
                            // remeasuring until the default keyboard changes (compared ignoring
                            // case).
                            mPreferencesHelper.sharedPreferences.edit()
                                .putString(
                                    "keyboardPackagesNames",
                                    Settings.Secure.getString(keyboardUtil.context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
                                ).apply()
                        }
                    }
                })

            } catch (e: Exception) {
                // setting keyboard height failed -> falling back to default one
                AnalyticsLogger.logException(e)
            }
        }
        // Created on every onCreate, even when no check starts, so permission results always have
        // a receiver.
        mLocationHelper = LocationHelper(this)
        // A missing warmup response, or isGeoPermissionNeeded being false or null, skips the
        // permission check.
        if (mPreferencesHelper.getWarmupResponse() != null) {
            if (mPreferencesHelper.getWarmupResponse()?.isGeoPermissionNeeded == true) {
                mLocationHelper?.startCheckPermission()
            }
        }
    }

    override fun onPause() {
        // Hides the keyboard for whichever view has focus before the activity pauses.
        closeKeyBoard(currentFocus)
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded after the superclass has handled the result, passing only the request code and
        // grant results.
        mLocationHelper?.onRequestPermissionsResult(requestCode, grantResults)
    }


    override fun onResume() {
        super.onResume()
    }
}
