/*
 * Hosts the auth flow in a single full-screen FragmentContainerView and implements AuthRouter to
 * leave it for other screens. onCreate binds the in-app notification center to this activity's
 * content frame, then adds AuthOnboardingFragment only on a fresh start. The container id is
 * generated at runtime and stored in the saved state, so restored fragments find the same
 * container. onDestroy unbinds the notification center only if it still targets this activity. The
 * main and regflow exits clear the task and forward the launching intent's extras and data.
 */
package com.peltaza.app.auth.presentation

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import androidx.work.OneTimeWorkRequestBuilder
import com.peltaza.app.auth.presentation.contract.AuthRouter
import com.peltaza.app.auth.presentation.fragments.AuthOnboardingFragment
import com.peltaza.app.common.utils.enqueue
import com.peltaza.app.data.fcm.PushNotificationHelperRegisterImpl
import com.peltaza.app.data.workers.RegisterFcmTokenWorker
import com.peltaza.app.kasha.KashaFactory
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.main.MainActivity
import com.peltaza.app.onboarding.ui.OnboardingActivity
import com.peltaza.app.presentation.ui.activities.LoginBaseActivity
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.privacyPolicy.PrivacyPolicyActivity
import com.peltaza.app.regflow.constructor.ui.RegflowActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class AuthActivity : LoginBaseActivity(),
    AuthRouter {

    /**
     * Overwritten from the saved state in onCreate, so it matches the id that restored fragments
     * were attached to.
     */
    private var containerId = ViewCompat.generateViewId()

    private val viewModel: SharedAuthViewModel by viewModel()

    /**
     * Its targetName is compared in onDestroy to tell whether the notification center still points
     * at this activity.
     */
    private val inAppTarget = InAppNotificationCenter.TargetInfo().apply { targetName = "AuthActivity" }

    private val notificationCenter: InAppNotificationCenter by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notificationCenter.apply {
            // The content frame is looked up before setContentView, and that frame, not the
            // fragment container, is what the notification center gets.
            setContainer(findViewById(android.R.id.content))
            setTarget(inAppTarget)
        }
        setContentView(FragmentContainerView(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The saved id must be restored before it is assigned as the view id, or restored
            // fragments would look for a container that does not exist.
            savedInstanceState?.let { containerId = it.getInt(KEY_CONTAINER_ID, containerId) }
            id = containerId
            // A clickable container consumes touches that no child handles.
            isClickable = true
        })

        if (savedInstanceState == null) AuthOnboardingFragment().let {
            supportFragmentManager
                .commit(allowStateLoss = true) {
                    // Runs only on a fresh start, so a restored fragment is kept. allowStateLoss
                    // keeps the commit from throwing after state is saved.
                    replace(containerId, it, it::class.java.simpleName)
                }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to every attached fragment, and distinct keeps any fragment from
        // receiving it twice.
        supportFragmentManager.fragments
            .distinct()
            .forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onDestroy() {
        notificationCenter.run {
            // Clears the center only if no other screen has claimed it since. It then closes the
            // popup with false and drops the container reference.
            if (targetInfo?.targetName == inAppTarget.targetName) {
                targetInfo = null
                inAppNotification.popUpCloseListener.invoke(false)
                inAppNotification.container = null
            }
        }
        super.onDestroy()
    }

    override fun openMainActivity() {
        Timber.w("openMainActivity() called ${this.isFinishing}")
        // Starts the push service before the main screen opens.
        PushNotificationHelperRegisterImpl(this).startService()
        startActivity(Intent(this@AuthActivity, MainActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK makes the main screen the root of a new task, which removes
            // the auth screens from the back stack. The launching intent's extras and data are
            // copied over.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent?.extras?.let(::putExtras)
            intent?.data?.let(::setData)
        })
        finish()
    }

    override fun openRegflowActivity(preregistration: Boolean) {
        // FCM token registration is enqueued as one-time work before either destination opens.
        enqueue(OneTimeWorkRequestBuilder<RegisterFcmTokenWorker>().build(), this)

        Timber.d("openRegflowActivity() called with: preregistration = $preregistration")
        // Preregistration opens onboarding with type 1. Otherwise regflow opens with the gender
        // from the shared view model and progress 0.
        startActivity((if (preregistration) Intent(this@AuthActivity, OnboardingActivity::class.java).apply {
            putExtra(".type", 1)
        } else Intent(this@AuthActivity, RegflowActivity::class.java).apply {
            putExtra("key_extras_gender", viewModel.userGender)
            putExtra("key_extras_progress", 0)
        }).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent?.extras?.let(::putExtras)
            intent?.data?.let(::setData)
        })
        finish()
    }

    override fun openKasha(settings: KashaOpenSettings) {
        // Unlike the other routes, this one leaves the activity open.
        KashaFactory.open(this, intent, settings)
    }

    override fun openPrivacyPolicyActivity() {
        startActivity(Intent(this@AuthActivity, PrivacyPolicyActivity::class.java).apply {
            // Copies the launching intent's extras. No task flags are set, so finish removes only
            // this activity.
            putExtras(intent)
        })
        finish()
    }

    private companion object {
        const val KEY_CONTAINER_ID = "auth_container_id"
    }
}
