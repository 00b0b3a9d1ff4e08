/*
 * Shows one full-screen fragment for account states that block normal use. The fragment is chosen
 * by the "witch_fragment" int extra that the companion's launchers put on the intent.
 * newInstanceDueError maps a server error code to one of those launchers, or to photo
 * verification, and reports whether it handled the error. On create and on each new intent,
 * handleIncomeParams replaces the container fragment, while an unknown value is logged and the
 * activity finishes. The stackFragment overloads add fragments on top with a back stack, the other
 * Router methods do nothing, and the view model's navigation stream decides when to leave.
 */
package com.peltaza.app.noway

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.auth.registration.fragments.UnderageErrorFragment
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeactivateAccountFragment
import com.peltaza.app.presentation.ui.routing.Router
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class NoWayActivity : AppCompatActivity(), Router {

    private val viewModel by viewModel<NoWayViewModel>()

    /**
     * Turns the intent into the fragment to show; a null intent or a missing extra yields -1,
     * which falls through to the else branch.
     */
    private fun handleIncomeParams(intent: Intent?) {
        Timber.w("handleIncomeParams() called with: intent = $intent")

        val ctx = intent?.getStringExtra("ctx")

        when (val fragmentId = intent?.getIntExtra("witch_fragment", -1) ?: -1) {
            WITCH_FRAGMENT_DEACTIVATED -> show(DeactivateAccountFragment().apply { arguments = Bundle().apply { putInt("from", 1) } })
            WITCH_FRAGMENT_BANNED -> show(BannedFragment())
            // A null ctx becomes an empty string, so the fragment always receives a String
            // argument.
            WITCH_FRAGMENT_BIRTHDAY_STUCK -> show(UnderageErrorFragment().apply { arguments = bundleOf("extra_ctx" to (ctx ?: "")) })
            WITCH_FRAGMENT_SELF_REMOVED -> show(RemovedFragment())
            WITCH_FRAGMENT_TEMPORARY_BANNED -> show(
                    BanTemporaryFragment().apply {
                        // The bundle built by newInstanceTemporaryBanned is passed on whole as the
                        // fragment's arguments, so its keys must match what that fragment reads.
                        arguments = intent?.getBundleExtra("dataBundle")
                    }
            )
            else -> {
                // Logs the intent's data, extras and action so the unexpected launch can be
                // traced, then closes the activity because there is nothing to show.
                AnalyticsLogger.logException(when (intent) {
                    null -> RuntimeException("NoWayActivity started with not handled intent which is NULL")
                    else -> RuntimeException("NoWayActivity started with not handled intent data: ${intent.data}. intent extras: ${intent.extras}. intent action: ${intent.action}")
                })
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first because show() targets R.id.container inside it.
        setContentView(R.layout.activity_fragment_container)
        handleIncomeParams(intent)
        // Observing with the activity as owner ties delivery to this activity's lifecycle.
        viewModel.navigationLiveData.observe(this, NoWayNavigationObserver(this))
    }

    /**
     * When a launch reaches the existing instance, the same dispatch runs again and replaces
     * whatever fragment is showing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIncomeParams(intent)
    }

    /**
     * Replace drops the current fragment without adding to the back stack, so Back leaves the
     * activity instead of returning to an earlier screen.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, fragment::class.java.simpleName)
            .commit()
    }

    /**
     * Of the Router methods, only the stackFragment overloads act here; the rest have empty
     * bodies.
     */
    override fun openDeepLink(uri: Uri?) {
        // nop
    }

    override fun upgradeSubscribe(code: Int, value: Long, sku: String?, listener: IBillingListener) {
        // nothing
    }

    override fun buySubscribe(code: Int, value: Long, sku: String, listener: IBillingListener) {
        // nothing
    }

    override fun buyPurchase(code: Int, value: Long, sku: String, listener: IBillingListener) {
        // nothing
    }

    override fun openThreadRequest(user: User?, name: String?) {
        // nothing
    }

    override fun openThread(user: User?, name: String?) {
        // nothing
    }

    override fun stackFragmentWithCustomAnimation(fragment: Fragment?, customAnimation: CustomFragmentAnimation?) {
        // nothing
    }

    /**
     * The shorter overloads all funnel into the four-argument one, using the fragment's full class
     * name as the back stack name and no animation by default.
     */
    override fun stackFragment(fragment: Fragment) {
        stackFragment(fragment.javaClass.name, fragment, false)
    }

    override fun clearStackFragment() {
        // nothing
    }

    override fun clearStackByName(name: String?) {
        // nothing
    }

    override fun stackFragment(name: String?, fragment: Fragment) {
        stackFragment(name, fragment, false)
    }

    override fun stackFragment(fragment: Fragment, override: Boolean) {
        stackFragment(fragment.javaClass.name, fragment, override)
    }

    override fun stackFragment(name: String?, fragment: Fragment, override: Boolean) {

        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // When override is true, slide animations are set for both the forward and the pop
        // direction.
        if (override) {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
        }

        // Add keeps the current fragment beneath the new one, and commitAllowingStateLoss lets the
        // commit go through even after state has been saved.
        fragmentTransaction
                .add(R.id.container, fragment, fragment::class.java.simpleName)
                .addToBackStack(name)
                .commitAllowingStateLoss()
    }

    override fun showPopup(dialog: DialogFragment?) {
        // nothing
    }

    companion object {

        /**
         * These values are written under "witch_fragment" and matched in handleIncomeParams, so
         * they must stay distinct.
         */
        private const val WITCH_FRAGMENT_DEACTIVATED = 100
        private const val WITCH_FRAGMENT_BANNED = 110
        private const val WITCH_FRAGMENT_BIRTHDAY_STUCK = 120
        private const val WITCH_FRAGMENT_SELF_REMOVED = 130
        private const val WITCH_FRAGMENT_TEMPORARY_BANNED = 140

        fun newInstanceDeactivated(context: Context, ctx: String?) {
            val intent = Intent(context, NoWayActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("witch_fragment", WITCH_FRAGMENT_DEACTIVATED)
            intent.putExtra("ctx", ctx)
            context.startActivity(intent)
        }

        fun newInstanceBanned(context: Context, ctx: String?) {
            val intent = Intent(context, NoWayActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("witch_fragment", WITCH_FRAGMENT_BANNED)
            intent.putExtra("ctx", ctx)
            context.startActivity(intent)
        }

        fun newInstanceTemporaryBanned(context: Context, ctx: String?, error: ErrorResponse.Error?) {
            // Each step runs in runCatching, so a missing or wrongly typed JSON field gives null
            // instead of throwing.
            val dataObject = runCatching {
                error?.detailsObject?.asJsonObject
            }.getOrNull()
            val reason = runCatching {
                dataObject?.get("message")?.asString
            }.getOrNull()
            val expireIn = runCatching {
                // The expireTs value is scaled by 1000, so 90 becomes 90000.
                dataObject?.get("expireTs")?.asLong?.times(1000)
            }.getOrNull()

            val intent = Intent(context, NoWayActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("witch_fragment", WITCH_FRAGMENT_TEMPORARY_BANNED)
            // A missing expiry is stored as -1 under "paramExpireIn", while the reason may be
            // stored as null.
            intent.putExtra("dataBundle", bundleOf("paramReason" to reason).apply { putLong("paramExpireIn", expireIn ?: -1) })
            intent.putExtra("ctx", ctx)
            context.startActivity(intent)
        }

        fun newInstanceBirthdayStuck(context: Context, ctx: String?) {
            val intent = Intent(context, NoWayActivity::class.java)
            // Together with NEW_TASK, this flag clears the existing task, so this screen becomes
            // the task's only activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("witch_fragment", WITCH_FRAGMENT_BIRTHDAY_STUCK)
            intent.putExtra("ctx", ctx)
            context.startActivity(intent)
        }

        fun newInstanceSelfRemoved(context: Context, ctx: String?) {
            val intent = Intent(context, NoWayActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("witch_fragment", WITCH_FRAGMENT_SELF_REMOVED)
            intent.putExtra("ctx", ctx)
            context.startActivity(intent)
        }

        /**
         * Returns true when the error code was handled here, and false for a null error or any
         * other code so the caller can deal with it.
         */
        fun newInstanceDueError(context: Context, ctx: String, error: ErrorResponse.Error?, isRegistration: Boolean): Boolean {
            Timber.w("newInstanceDueError() called with: context = $context, ctx = $ctx, error = $error, isRegistration = $isRegistration")

            return when (error?.code) {
                // was banned
                1011 -> { newInstanceBanned(context, ctx); true }
                1010 -> {
                    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

                    // Because it's possible to receive 'photo verification' error from another activity and show this error many times.
                    val runningTaskInfo = activityManager.getRunningTasks(10)[0]
                    // Only the first entry returned by getRunningTasks is inspected, both for its
                    // top activity and for its activity count.
                    val isPhotoVerificationActivity =
                        runningTaskInfo.topActivity?.className == FragmentContainerActivity::class.java.name

                    // Prevent stacking in any cases.
                    if (runningTaskInfo.numActivities == 1 && !isPhotoVerificationActivity) {
                        FragmentContainerActivity.newInstancePhotoVerification(
                            isSkippable = false, isOnRegistration = isRegistration, context = context, ctx = ctx
                        )
                    }

                    // Code 1010 counts as handled even when no screen is launched.
                    true
                }

                1030 -> { newInstanceBirthdayStuck(context, ctx); true }

                // self removed
                1012 -> { newInstanceSelfRemoved(context, ctx); true }

                // deactivated
                1013 -> { newInstanceDeactivated(context, ctx); true }
                1052 -> { newInstanceTemporaryBanned(context, ctx, error); true }

                else -> false
            }
        }
    }
}
