/*
 * SplashActivity is the launch screen and serves as both the view and the router of an injected
 * SplashPresenter, so the presenter's routing calls land in the open* methods, most of which start
 * the next screen and finish this one. onCreate first checks whether MainActivity already roots
 * the app task. If it does, the launch intent is forwarded there and setup stops. Otherwise it
 * resets font scale, attaches the presenter, starts SDKs and the update helper, and requests
 * startup data. Error and no-connection layouts are inflated on demand into root and share one
 * retry handler. onDestroy undoes the presenter attach and update-helper setup.
 */
package com.peltaza.app.presentation.ui.activities.splash

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.peltaza.app.R
import com.peltaza.app.auth.LoginFactory
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.fcm.PushNotificationHelperRegisterImpl
import com.peltaza.app.data.util.inAppUpdate.InAppUpdateHelper
import com.peltaza.app.kasha.KashaFactory
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.main.MainActivity
import com.peltaza.app.onboarding.data.OnBoardType
import com.peltaza.app.onboarding.ui.OnboardingActivity
import com.peltaza.app.policy.PolicyPageAgreeListener
import com.peltaza.app.policy.PolicyPageFactory
import com.peltaza.app.policy.gdpr.GdprPagerDialogFragment
import com.peltaza.app.policy.tencent.TencentStorePolicyDialogFragment
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.activities.UpdateActivity
import com.peltaza.app.presentation.ui.routing.SplashRouter
import com.peltaza.app.presentation.ui.utils.sdk.ThirdSdkUtilsInitializer
import com.peltaza.app.privacyPolicy.PrivacyPolicyActivity
import com.peltaza.app.regflow.constructor.ui.RegflowActivity
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.android.ext.android.inject
import timber.log.Timber

class SplashActivity : AppCompatActivity(), SplashView, SplashRouter {

    private val mSplashPresenter by inject<SplashPresenter>()
    private val inAppUpdateHelper by inject<InAppUpdateHelper>()
    private val thirdSdkUtilsInitializer by inject<ThirdSdkUtilsInitializer>()

    /**
     * Both views stay null until showErrorScreen or showNoConnection first inflates them, and are
     * reused after that.
     */
    private var errorView: View? = null
    private var noConnection: View? = null

    // we cannot move this variable into <init> block,
    // because we have to wait for 'setContentView()' method to get this field
    private lateinit var root: ViewGroup

    override fun closeScreen() {
        finish()
    }

    /**
     * Every exit, including each routing method that calls finish, gets the fade transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * If the first app task's base activity is MainActivity, the push and URL opens are tracked
     * here, the extras and data are copied into a new MainActivity intent, and this screen
     * finishes; otherwise nothing happens.
     */
    private fun handleIntent(intent: Intent) {
        // forward to MainActivity when it is already the root of the app task
        var hasMainActivity = false

        // appTasks and taskInfo.baseActivity are read only above API 22; on older devices
        // hasMainActivity stays false and the normal startup runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                var mainExists = false

                val am = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

                val tasks = am?.appTasks

                if (tasks != null && tasks.isNotEmpty()) {
                    // Only the first task is inspected, and class names are compared
                    // case-insensitively.
                    val baseActivity = tasks[0]?.taskInfo?.baseActivity

                    if (baseActivity?.className.equals(
                            MainActivity::class.java.canonicalName,
                            ignoreCase = true
                        )
                    ) {
                        mainExists = true
                    }
                }

                hasMainActivity = mainExists
            } catch (e: Throwable) {
                // Any failure while querying tasks falls back to the normal startup path.
                hasMainActivity = false
            }

        }

        if (hasMainActivity) {
            mSplashPresenter.trackPushOpen(intent)
            mSplashPresenter.trackOpenUrl(intent)

            val notClearAppStartedIntent = Intent(
                this@SplashActivity, MainActivity::class.java
            )
            // Extras and data are carried over so push payloads and deep links still reach
            // MainActivity.
            val extras = intent.extras
            if (extras != null) {
                notClearAppStartedIntent.putExtras(extras)
            }
            notClearAppStartedIntent.data = intent.data
            startActivity(notClearAppStartedIntent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so the update flow started by checkForUpdates can react to them.
        inAppUpdateHelper.onActivityResult(requestCode, resultCode, data)
    }

    // back navigation is disabled on the splash screen
    override fun onBackPressed() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val softIntent = intent
        // Calling finish() inside handleIntent does not stop onCreate, so the setup below is
        // skipped once this screen is finishing.
        softIntent?. let {
            handleIntent(it)
        }
        if (isFinishing) return
        val conf = resources.configuration
        val fontScale = conf.fontScale
        // Example: a system font scale of 1.3 sends "use_scaled_font" with scaleFactor "1.3", then
        // sets the scale to 1.0, so scaledDensity becomes 1.0 × density and sp sizes match dp
        // sizes.
        if (fontScale != 1.0f) {
            val params = mapOf("scaleFactor" to fontScale.toString())
            val json = params.toJson()
            val call = mSplashPresenter.trackService.trackEventByDevice("use_scaled_font", json)
            // The tracking call is queued without waiting for a result.
            call.enqueue(TrackingRequestCallback)

            // Reset font size back to default
            conf.fontScale = 1.0F
            val metrics = resources.displayMetrics
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)
            metrics.scaledDensity = conf.fontScale * metrics.density
            baseContext.resources.updateConfiguration(conf, metrics)
        }
        // root must be assigned before the presenter can trigger showErrorScreen or
        // showNoConnection, which add their layouts to it.
        root = findViewById(R.id.root_splash)

        Timber.d("onCreate() called with: savedInstanceState = $savedInstanceState")

        // The router is set before attachView, because attachView starts loading and that loading
        // may route.
        mSplashPresenter.setRouter(this)

        // attaches the view and the coroutine scope, subscribes to bus events,
        // starts loading and tracks the attach event
        mSplashPresenter.attachView(this)

        // start SDKs
        thirdSdkUtilsInitializer.init(this)

        // init native update api
        inAppUpdateHelper.addListener(mSplashPresenter.updateListener)

        // startApi also tracks the URL open; the push open is tracked just after, matching what
        // handleIntent tracks on the forwarding path.
        startApi(intent)

        // track push open
        mSplashPresenter.trackPushOpen(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes attachView from onCreate; destroying the helper ends the update listener added
        // there.
        mSplashPresenter.detachView()
        inAppUpdateHelper.destroy()
    }

    override fun onNewIntent(intent: Intent) {
        // Replacing the stored intent makes later getIntent reads in the open* methods see the new
        // extras and data.
        setIntent(intent)
        mSplashPresenter.trackOpenUrl(intent)
        Timber.d("onNewIntent() called with: intent = $intent")
        super.onNewIntent(intent)
        // A new intent can still be forwarded to MainActivity if that activity now roots the task.
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        val warmupResponse = mSplashPresenter.warmupResponse
        // Resumes the native update flow only after the presenter has a warmup response that
        // requires it; a null response skips this.
        if (warmupResponse != null && warmupResponse.needUpdateNative) {
            inAppUpdateHelper.onResume(this)
        }
    }

    /**
     * Retries the startup requests from the error or no connection view
     */
    fun onRetryConnectionClick(v: View) {
        // The clicked view decides which screen is retrying: the error screen's button only hides
        // itself, while any other view is treated as the no-connection retry. That case spins the
        // progress bar and hides its button until showNoConnection restores them.
        startApi(intent)
        if (v == errorView?.findViewById<View>(R.id.btnRetry)) {
            v.gone()
        } else {
            noConnection?.findViewById<ProgressBar>(R.id.progressBar)?.isIndeterminate = true
            noConnection?.findViewById<View>(R.id.btnRetry)?.gone()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Suspends until the user accepts the policy page. Type 1 shows GdprPagerDialogFragment and
     * type 4 shows TencentStorePolicyDialogFragment, both placed in root_splash on the "Gdpr" back
     * stack. Any other type logs an exception and returns false at once. Because back presses are
     * ignored, the page closes only through the listener.
     */
    override suspend fun openGdpr(config: PolicyPageFactory.Config): Boolean {

        Timber.d("openGdpr() called with: config = $config")

        return suspendCancellableCoroutine { continuation: CancellableContinuation<Boolean> ->
            val gdprListener = object : PolicyPageAgreeListener {
                override fun onFinish() {
                    // Pops the policy page before resuming with true, so the caller continues with
                    // the splash layout visible again.
                    supportFragmentManager.popBackStack()
                    continuation.resume(true)
                }
            }
            val fragment = when (config.type) {
                1 -> {
                    GdprPagerDialogFragment().apply {
                        eventListener = gdprListener
                    }
                }

                4 -> TencentStorePolicyDialogFragment()
                    .apply {
                        agreeListener = gdprListener
                    }

                else -> {
                    AnalyticsLogger.logException(
                        PolicyPageFactory.UnsupportedPolicyTypeException(config.type)
                    )
                    null
                }
            }

            if (fragment != null) {
                val trans = supportFragmentManager.beginTransaction()
                trans.replace(R.id.root_splash, fragment, "Gdpr")
                trans.addToBackStack("Gdpr")
                trans.commit()
            } else {
                continuation.resume(false)
            }
        }
    }

    override fun openKasha(settings: KashaOpenSettings) {
        // Unlike most routing methods, this does not finish the splash screen.
        KashaFactory.open(this, intent, settings)
    }

    override fun openLoginActivity() {
        LoginFactory.openIntentLogin(this)
        finish()
    }

    override fun openLookingForGenderPrompt() {
        // Extras are read from the activity's intent before the local name shadows it.
        val extras = intent.extras
        val intent = Intent(this, FragmentContainerActivity::class.java)
        intent.putExtra("witch_fragment", 150)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        // Extras are copied after the fragment selector is set, so an incoming extra named
        // "witch_fragment" would replace 150. This screen is not finished here.
        extras?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    override fun openMainActivity() {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        val extras = getIntent()
        // Extras and data are each copied only if present, so a plain launch starts MainActivity
        // empty.
        if (extras != null && getIntent().extras != null) {
            intent.putExtras(getIntent().extras!!)
        }
        if (getIntent() != null && getIntent().data != null) {
            intent.data = getIntent().data
        }
        startActivity(intent)
        finish()
    }

    override fun openNativeUpdate() {
        inAppUpdateHelper.checkForUpdates(this)
    }

    override fun openPreonboardingActivity() {
        val intent = Intent(this@SplashActivity, OnboardingActivity::class.java).apply {
            // The onboarding type travels as an enum ordinal, so reordering OnBoardType changes
            // the value received.
            putExtra(".type", OnBoardType.PRE_ONBOARD.ordinal)
        }
        startActivity(intent)
        finish()
    }

    override fun openPreregistrationActivity() {
        val intent = Intent(this@SplashActivity, OnboardingActivity::class.java).apply {
            putExtra(".type", OnBoardType.PRE_REGISTRATION.ordinal)
        }
        startActivity(intent)
        finish()
    }

    override fun openPrivacyPolicyActivity() {
        val intent = Intent(this@SplashActivity, PrivacyPolicyActivity::class.java)
        // Copies every extra of the launch intent.
        intent.putExtras(this@SplashActivity.intent)
        startActivity(intent)
        finish()
    }

    override fun openRegflowActivity(gender: Gender?) {
        val intent = Intent(this@SplashActivity, RegflowActivity::class.java)
        // Gender and progress 0 are set before the launch extras are copied, so launch extras with
        // these keys override them.
        intent.putExtra("key_extras_gender", gender)
        intent.putExtra("key_extras_progress", 0)
        val extras = getIntent()
        if (extras != null && getIntent().extras != null) {
            intent.putExtras(getIntent().extras!!)
        }
        if (getIntent() != null && getIntent().data != null) {
            intent.data = getIntent().data
        }
        // NEW_TASK with CLEAR_TASK clears every activity in the task before the registration flow
        // starts.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    override fun openUpdate(isRequired: Boolean) {
        val intent = Intent(this@SplashActivity, UpdateActivity::class.java)
        intent.putExtra("isRequired", isRequired)
        startActivity(intent)
        finish()
    }

    override fun showErrorScreen() {
        // A white background is applied on every call, even when the error view already exists.
        root.setBackgroundColor(Color.WHITE)

        // Inflation happens once, and later calls only make the existing view visible again.
        if (errorView == null) {
            // Inflated without attaching, then added to root, so errorView holds the error layout
            // itself and the lookups below search only that layout.
            errorView = layoutInflater.inflate(R.layout.view_error, root, false)
            root.addView(errorView)
            errorView?.findViewById<View>(R.id.btnRetry)?.setOnClickListener {
                onRetryConnectionClick(it)
            }
        }
        errorView?.visible()
    }

    override fun showNoConnection() {
        if (noConnection == null) {
            noConnection = layoutInflater.inflate(R.layout.view_no_connection, root, false)
            root.addView(noConnection)
            noConnection?.findViewById<View>(R.id.btnRetry)?.setOnClickListener {
                onRetryConnectionClick(it)
            }
        } else {
            noConnection?.findViewById<View>(R.id.btnRetry)?.visible()
            noConnection?.findViewById<ProgressBar>(R.id.progressBar)?.isIndeterminate = false
        }
        noConnection?.visible()
    }

    /**
     * Runs once from onCreate and again on every retry click.
     */
    private fun startApi(intent: Intent) {
        // api requesting
        mSplashPresenter.fetchBranchEvents(this)

        mSplashPresenter.trackOpenUrl(intent)
    }

    override fun trackPushToken() {
        PushNotificationHelperRegisterImpl(this).startService()
    }

}
