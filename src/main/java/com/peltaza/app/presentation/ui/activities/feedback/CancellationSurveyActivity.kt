/*
 * Runs the cancellation survey as a stack of step fragments added to R.id.cancellation_root,
 * starting with CancellationReasonFragment. Each open*Step call puts the question's Additional
 * into the new fragment's arguments and pushes it through stackFragment. Back presses and
 * clearStackFragment pop one step at a time and close the activity once only the first step
 * remains. openDiscountStep stores its offer in discountAdditional, and continueChargePurchase
 * later reads that offer's sku to buy the subscription through the inherited mIabWrapper.
 */
package com.peltaza.app.presentation.ui.activities.feedback

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.common.activity.BaseActivity
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.data.model.pojo.feedback.CancellationSurveyQuestionResponse
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.presentation.ui.activities.feedback.fragments.CancellationDiscountFragment
import com.peltaza.app.presentation.ui.activities.feedback.fragments.CancellationEditorFragment
import com.peltaza.app.presentation.ui.activities.feedback.fragments.CancellationReasonFragment
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.policy.PolicyUrlResolver
import com.thefinestartist.finestwebview.FinestWebView
import org.koin.android.ext.android.inject

class CancellationSurveyActivity : BaseActivity(), CancellationSurveyRouter {

    private val policyUrlResolver: PolicyUrlResolver by inject()

    /**
     * Back presses go through clearStackFragment, so the first step is never popped off and left
     * as an empty container; the activity finishes instead.
     */
    override fun onBackPressed() {
        clearStackFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_canceling_survay)
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the existing stack and adding the first step again would duplicate it.
        if (savedInstanceState == null) {
            stackFragment(CancellationReasonFragment())
        }
    }

    /**
     * Unlike openThreadRequest, this adds FLAG_ACTIVITY_NEW_TASK and does not set
     * is_purchase_context; both pass only the user's id under "user".
     */
    override fun openThread(user: User, pageViewContext: String) {
        startActivity(Intent(this, ThreadActivity::class.java).apply {
            putExtra("user", user.id)
            putExtra("ctx", pageViewContext)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun openThreadRequest(user: User, ctx: String) {
        Intent(this, ThreadActivity::class.java).apply {
            putExtra("user", user.id)
            putExtra("is_purchase_context", true)
            putExtra("ctx", ctx)
        }.also(::startActivity)
    }

    override fun stackFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // A count of 0 means this is the first step, so it fades in; later steps slide in from the
        // right, and popping them slides back from the left.
        if (supportFragmentManager.backStackEntryCount == 0) {
            transaction.setCustomAnimations(
                R.anim.fade_in, R.anim.fade_out, R.anim.fade_out, R.anim.fade_in
            )
        } else {
            transaction.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
            )
        }
        // add rather than replace keeps the lower steps in the container beneath the new one; the
        // class's simple name serves as both tag and back stack name.
        transaction.add(R.id.cancellation_root, fragment, fragment.javaClass.simpleName)
        transaction.addToBackStack(fragment.javaClass.simpleName)
        transaction.commit()
    }

    /**
     * These overloads do nothing here; within this class, steps are pushed only by the
     * one-argument stackFragment and stackFragmentWithCustomAnimation.
     */
    override fun stackFragment(fragment: Fragment?, animated: Boolean) = Unit

    override fun stackFragment(tag: String?, fragment: Fragment?) = Unit

    override fun stackFragment(tag: String?, fragment: Fragment?, animated: Boolean) = Unit

    override fun stackFragmentWithCustomAnimation(
        fragment: Fragment,
        animation: CustomFragmentAnimation
    ) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                animation.enter, animation.exit, animation.popEnter, animation.popExit
            )
            add(R.id.cancellation_root, fragment, fragment.javaClass.simpleName)
            addToBackStack(fragment.javaClass.name)
            // Unlike commit, commitAllowingStateLoss does not throw after the state has been
            // saved, but the transaction can then be lost on restore.
            commitAllowingStateLoss()
        }
    }


    override fun clearStackFragment() {
        // Example: reason then editor gives a count of 2, so back pops the editor; the next back
        // sees 1 and finishes the activity.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun clearStackByName(name: String?) = Unit

    override fun showPopup(fragment: DialogFragment?) = Unit

    override fun openInputStep(additional: CancellationSurveyQuestionResponse.Additional) {
        stackFragment(
            CancellationEditorFragment().also { cancellationEditor ->
                Bundle().apply {
                    // The editor receives the question's Additional and a fixed 255 under
                    // "length".
                    putSerializable("additional", additional)
                    putInt("length", 255)
                }.also(cancellationEditor::setArguments)
            }
        )
    }

    override fun openSelectStep(additional: CancellationSurveyQuestionResponse.Additional) {
        stackFragment(
            CancellationReasonFragment().also { cancellationReason ->
                Bundle().apply {
                    putSerializable("additional", additional)
                }.also(cancellationReason::setArguments)
            }
        )
    }

    override fun openDiscountStep(additional: CancellationSurveyQuestionResponse.Additional) {
        // The offer is stored before pushing so continueChargePurchase can read its sku later; a
        // later discount step overwrites it.
        discountAdditional = additional
        stackFragment(
            CancellationDiscountFragment().also { cancellationDiscount ->
                Bundle().apply {
                    putSerializable("additional", additional)
                }.also(cancellationDiscount::setArguments)
            }
        )
    }

    /**
     * All three billing calls forward unchanged to the inherited mIabWrapper.
     */
    override fun buyPurchase(type: Int, productId: Long, sku: String, listener: IBillingListener) =
        mIabWrapper.buyPurchase(type, productId, sku, listener)

    override fun buySubscribe(type: Int, productId: Long, sku: String, listener: IBillingListener) =
        mIabWrapper.buySubscribe(type, productId, sku, listener)

    override fun upgradeSubscribe(type: Int, productId: Long, skuId: String, listener: IBillingListener) =
        mIabWrapper.upgradeSubscribe(type, productId, skuId, listener)

    /**
     * The offer of the last discount step opened; its sku is what "continue" buys.
     */
    private var discountAdditional: CancellationSurveyQuestionResponse.Additional? = null

    override fun openFocusFragment() {
        // Pops every step above the first one.
        if (supportFragmentManager.backStackEntryCount > 1) {
            // Flags 0 make the pop non-inclusive, so entry 0 stays; for example, with 3 entries
            // the top two are popped and the first step is shown again.
            supportFragmentManager.popBackStack(supportFragmentManager.getBackStackEntryAt(0).id, 0)
        }
    }

    override fun openPolicy() {
        // The terms-of-service URL opens in an in-app FinestWebView, not an external browser.
        FinestWebView.Builder(this).show(policyUrlResolver.getTermsOfService().toString())
    }

    override fun continueChargePurchase(listener: IBillingListener) {
        // Purchase context 22 is the cancellation survey (see OnContinueListener's tracking).
        val sku = discountAdditional?.sku ?: return
        // The owner id comes from OwnerPrefs and is -1 when it is missing; it is passed as the
        // product id.
        buySubscribe(22, OwnerPrefs.sharedPreferences.getLong("ownerId", -1L), sku, listener)
    }

    override fun openDeepLink(uri: Uri?) {
        // This is an implicit intent with a custom action, so whatever component handles that
        // action opens the uri.
        Intent("com.peltaza.app.DeepLink", uri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also(::startActivity)
    }
}
