/*
 * Provides a shared activity base that pins the layout font scale to 1 and reports a changed
 * system scale once as a tracking event. It also ties billing, in-app notifications and foreground
 * tracking to the activity lifecycle. attachBaseContext records the scale before onCreate reads
 * it. onResume attaches billing and points the notification center at this screen, and onStop
 * detaches billing. onStart and onStop keep a weak reference to the foreground activity in a
 * shared manager, clearing it only when this instance is the one stored.
 */
package com.peltaza.app.common.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.peltaza.app.billing.core.IBilling
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.keyboard.BaseKeyboardAnimator
import com.peltaza.app.common.utils.keyboard.SimpleKeyboardAnimator
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.AppForegroundStateManager
import com.peltaza.app.presentation.ui.utils.coroutines.oneTimeCoroutineScope
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity() {

    val mContext by inject<Context>()
    val mPreferencesHelper by inject<PreferencesHelper>()
    val mIabWrapper: IBilling by inject()
    private val mInAppNotificationCenter: InAppNotificationCenter by inject()
    val mTrackService: TrackService by inject()

    private var fontScaleChanged = false
    private var fontScale: Float = 0f
    private var keyboardAnimator: SimpleKeyboardAnimator? = null

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // Keep the layout at the default font scale, remembering the system one for tracking
        if (newBase?.resources?.configuration?.fontScale != 1f) {
            try {
                val configuration = newBase?.resources?.configuration
                fontScaleChanged = true
                // For a system scale of 1.3, 1.3 is stored here for the onCreate event while the
                // layout itself is drawn at 1.
                fontScale = configuration?.fontScale ?: 1f
                val newConfiguration = Configuration(configuration)
                newConfiguration.fontScale = 1f
                // Android rejects an override configuration once resources have been read, so it
                // is applied here, right after super, and any throw is swallowed.
                applyOverrideConfiguration(newConfiguration)
            } catch (e: Throwable) {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded regardless of request code, so billing flows started from this
        // screen receive theirs.
        mIabWrapper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        oneTimeCoroutineScope(Dispatchers.IO) {
            launch {
                // attachBaseContext runs before onCreate, so the flag and scale are already final
                // here; a scale of 1.15 sends scaleFactor "1.15".
                if (fontScaleChanged) {
                    val json = mapOf("scaleFactor" to fontScale.toString()).toJson()
                    val eventCall = mTrackService.trackEvent("use_scaled_font", json)
                    eventCall.enqueue(TrackingRequestCallback)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        Timber.d("$mIabWrapper")
        mIabWrapper.attachBillingActivity(this)

        // Notifications are placed into this activity's root content view while it is resumed.
        mInAppNotificationCenter.setContainer(findViewById(android.R.id.content))
        mInAppNotificationCenter.setTarget(InAppNotificationCenter.TargetInfo().apply {
            targetName = this@BaseActivity::class.java.simpleName
            // Only Router activities become mainRouter, held weakly so the center does not keep
            // the activity alive.
            if (this@BaseActivity is Router) {
                mainRouter = WeakReference(this@BaseActivity)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        val manager = AppForegroundStateManager.SingletonHolder.INSTANCE
        // The previous activity's reference is cleared before this one replaces it.
        manager.mForegroundActivity?.clear()
        manager.mForegroundActivity = WeakReference(this)
        manager.determineAppForegroundState()
    }

    override fun onStop() {
        mIabWrapper.detachBillingActivity()
        val manager = AppForegroundStateManager.SingletonHolder.INSTANCE
        val foregroundActivity = manager.mForegroundActivity
        // The identity check stops an older activity stopping after a newer one started from
        // erasing the newer one's reference.
        if (foregroundActivity != null && this === foregroundActivity.get()) {
            foregroundActivity.clear()
            manager.mForegroundActivity = null
        }
        // Runs in both branches so the manager re-evaluates after any change.
        manager.determineAppForegroundState()
        super.onStop()
    }

    /**
     *  The two methods below are used for aligning main content with IME.
     */
    fun startKeyboardAnimation(listener: BaseKeyboardAnimator.KeyboardAnimatorListener? = null, paddingValue: Long? = null) {
        // One animator is reused per activity, so repeated calls only swap the listener.
        if (keyboardAnimator === null) {
            keyboardAnimator = SimpleKeyboardAnimator(window)
        }
        keyboardAnimator?.let { it.window.decorView.setOnApplyWindowInsetsListener(it.insetsListener) }
        keyboardAnimator?.simpleKeyboardAnimatorListener = listener
    }

    open fun stopKeyboardAnimation(paddingValue: Int? = null) {
        keyboardAnimator?.stop(paddingValue)
        // Dropping the reference makes the next start build a fresh animator.
        keyboardAnimator = null
    }
}
