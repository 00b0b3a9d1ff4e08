/*
 * Shows a congratulation screen after a purchase, which CongratulationFactory picks from the
 * billing result and SKU in the launching intent, and routes the user onward when they dismiss it.
 * Fragments hosted here make billing calls that are forwarded to mIabWrapper. On success the
 * caller's listener hears first, then the new congratulation is either posted into a
 * CongratulationUpgradeFragment already on screen or stacked as a new fragment after a short
 * delay. The routToMain flag is read once in onCreate and decides whether dismissal relaunches
 * MainActivity or only closes this screen. All fragment navigation targets the single
 * R.id.container view.
 */
package com.peltaza.app.promo.presentation.congratulation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.addCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.activity.BaseActivity
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.data.congratulation.PurchaseCongratulation
import com.peltaza.app.promo.presentation.congratulation.upgrade.CongratulationUpgradeFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CongratulationFactoryActivity : BaseActivity(), CongratulationListener, Router {

    /**
     * Defaults to true and is overwritten in onCreate from the "rout" extra, so dismissal goes to
     * MainActivity unless the launcher passes false.
     */
    var routToMain = true

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        routToMain = intent.getBooleanExtra("rout", true)
        // The activity itself is passed as the third argument here, whereas showCongratulation
        // passes null.
        val congratulationScreenData = CongratulationFactory.getCongratulationScreenData(
            intent.getParcelableExtra("billingResult"),
            intent.getStringExtra("sku"),
            this
        )
        val congratulationFragment = congratulationScreenData?.fragment
        // With no fragment for this result and SKU, the screen is dismissed at once, so the user
        // lands where the dismiss action would have sent them.
        if (congratulationFragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            transaction.replace(R.id.container, congratulationFragment)
            transaction.commitAllowingStateLoss()
        } else {
            onGotIt()
        }
        // Back press goes through onGotIt, so it behaves like the dismiss action instead of
        // popping fragments.
        onBackPressedDispatcher.addCallback {
            onGotIt()
        }
    }

    /**
     * With routing on, MainActivity starts as the root of a fresh task, because NEW_TASK with
     * CLEAR_TASK clears the existing task. It carries over the extras and data URI of the intent
     * that opened this screen. Otherwise this activity just finishes.
     */
    override fun onGotIt() {
        if (routToMain) {
            val intent = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                this@CongratulationFactoryActivity.intent?.extras?.let { putExtras(it) }
                data = this@CongratulationFactoryActivity.intent?.data
            }
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Every close, including both branches of onGotIt, gets the fast fade exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast)
    }

    /**
     * Wraps the caller's listener: cancel and failure pass through unchanged, and on success the
     * caller is told before a congratulation for this SKU is shown.
     */
    override fun buyPurchase(quantity: Int, amount: Long, sku: String, listener: IBillingListener) {
        mIabWrapper.buyPurchase(quantity, amount, sku, object : IBillingListener {
            override fun onCancel() {
                listener.onCancel()
            }

            override fun onFailure(error: BillingError) {
                listener.onFailure(error)
            }

            override fun onSuccess(result: BillingResult?) {
                listener.onSuccess(result)
                showCongratulation(sku, result)
            }
        })
    }

    override fun buySubscribe(quantity: Int, amount: Long, sku: String, listener: IBillingListener) {
        mIabWrapper.buySubscribe(
            quantity,
            amount,
            sku,
            object : IBillingListener {
                override fun onCancel() {
                    listener.onCancel()
                }

                override fun onFailure(error: BillingError) {
                    listener.onFailure(error)
                }

                override fun onSuccess(result: BillingResult?) {
                    listener.onSuccess(result)
                    showCongratulation(sku, result)
                }
            }
        )
    }

    /**
     * A null SKU reaches the wrapper as an empty string, but showCongratulation still receives the
     * nullable original.
     */
    override fun upgradeSubscribe(
        quantity: Int,
        amount: Long,
        sku: String?,
        listener: IBillingListener
    ) {
        mIabWrapper.upgradeSubscribe(
            quantity,
            amount,
            sku.orEmpty(),
            object : IBillingListener {
                override fun onCancel() {
                    listener.onCancel()
                }

                override fun onFailure(error: BillingError) {
                    listener.onFailure(error)
                }

                override fun onSuccess(result: BillingResult?) {
                    listener.onSuccess(result)
                    showCongratulation(sku, result)
                }
            }
        )
    }

    /**
     * Nothing is shown when the factory returns no data or data without a fragment.
     */
    private fun showCongratulation(sku: String?, result: BillingResult?) {
        val congratulationData = CongratulationFactory.getCongratulationScreenData(result, sku, null)
        congratulationData?.takeIf { it.fragment != null }?.let {
            val fragment = supportFragmentManager.fragments
                .filterIsInstance<CongratulationUpgradeFragment>()
                .firstOrNull()
            // An upgrade congratulation goes into the LiveData of an upgrade fragment already on
            // screen instead of stacking a second one. postValue allows this from any thread.
            if (fragment != null &&
                it.congratulation is PurchaseCongratulation.CongratulationUpgrade
            ) {
                fragment.congratulationLiveData.postValue(it.congratulation)
            } else {
                // Otherwise the fragment is stacked after a 500 ms pause, with the transaction run
                // in the Main context. The coroutine is in lifecycleScope, so it is cancelled if
                // the activity is destroyed first.
                lifecycleScope.launch(IO) {
                    delay(500)
                    withContext(Main) {
                        stackFragmentWithCustomAnimation(
                            it.fragment!!,
                            CustomFragmentAnimation.Builder().setEnterAnim(congratulationData.enterAnimResId)
                                .setPopExitAnim(congratulationData.exitAnimResId).build()
                        )
                    }
                }
            }
        }
    }

    override fun clearStackByName(name: String?) {
        try {
            // Pops every entry down to and including the one with this name, or only the top entry
            // when name is null. An IllegalStateException is logged instead of thrown.
            supportFragmentManager.popBackStackImmediate(
                name,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        } catch (ex: IllegalStateException) {
            AnalyticsLogger.logException(ex)
        }
    }

    override fun clearStackFragment() {
        try {
            // The pop is asynchronous, and any error from scheduling it is logged, not propagated.
            supportFragmentManager.popBackStack()
        } catch (ex: IllegalStateException) {
            AnalyticsLogger.logException(ex)
        } catch (ex: Throwable) {
            AnalyticsLogger.logException(ex)
        }
    }

    override fun showPopup(fragment: DialogFragment) {
        // Once the fragment manager is destroyed, the dialog is skipped; otherwise it is tagged
        // with its class's simple name.
        if (!supportFragmentManager.isDestroyed) {
            fragment.show(supportFragmentManager, fragment.javaClass.simpleName)
        }
    }

    /**
     * All shorter overloads delegate to the four-argument version, defaulting to no animation and
     * a back-stack name equal to the class's simple name.
     */
    override fun stackFragment(fragment: Fragment) {
        stackFragment(fragment.javaClass.simpleName, fragment, false)
    }

    override fun stackFragment(fragment: Fragment, animated: Boolean) {
        stackFragment(fragment.javaClass.simpleName, fragment, animated)
    }

    override fun stackFragment(name: String?, fragment: Fragment) {
        stackFragment(name, fragment, false)
    }

    override fun stackFragment(name: String?, fragment: Fragment, animated: Boolean) {
        val fm: FragmentManager = supportFragmentManager
        val ft = fm.beginTransaction()
        if (animated) {
            ft.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
            )
        }
        ft.setReorderingAllowed(true)
        // The fragment is added, not replaced, so earlier fragments stay underneath and a back
        // press reveals them again.
        ft.add(R.id.container, fragment, fragment.javaClass.simpleName)
        ft.addToBackStack(name)
        ft.commitAllowingStateLoss()
    }

    override fun stackFragmentWithCustomAnimation(
        fragment: Fragment,
        animation: CustomFragmentAnimation
    ) {
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(
            animation.enter, animation.exit,
            animation.popEnter, animation.popExit
        )
        ft.add(R.id.container, fragment, fragment.javaClass.simpleName)
        // The back-stack entry is named with the fully qualified class name while the tag uses the
        // simple name, so clearStackByName needs the full name to reach it.
        ft.addToBackStack(fragment.javaClass.name)
        ft.commitAllowingStateLoss()
    }

    /**
     * Left as a no-op in this activity, as are openThreadRequest and openDeepLink.
     */
    override fun openThread(user: User?, stickerUrl: String?) {
        // Not required here
    }

    override fun openThreadRequest(user: User?, stickerUrl: String?) {
        // Not required here
    }

    override fun openDeepLink(url: Uri?) {
        // Not required here
    }
}
