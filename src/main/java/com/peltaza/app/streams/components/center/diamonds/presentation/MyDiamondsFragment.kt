/*
 * Shows the user's diamond balance screen with a cash reward card, an exchange reward card and a
 * payment request card, each filled from a MyDiamondsInfoModel emitted by the view model.
 * onViewCreated subscribes three observers, looks up the views, sets up the adapters and then
 * calls viewModel.init(). Model emissions rebind every section and log analytics. Navigation
 * events open a confirm dialog, hand payment automation to the host Listener, or close the screen,
 * and plain events change the cash card or show a toast. Adapter clicks and the back button are
 * passed to the view model, and view references exist only between onViewCreated and
 * onDestroyView.
 */
package com.peltaza.app.streams.components.center.diamonds.presentation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.streams.components.center.BaseStreamCenterTabFragment
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationFragment
import com.peltaza.app.ui.animations.AppInterpolators
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.google.android.material.card.MaterialCardView

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the click listener for all three adapters, so item taps arrive in the onClick methods
 * below and are passed on to the view model.
 */
class MyDiamondsFragment : BaseStreamCenterTabFragment(), MyDiamondsRewardAdapter.Listener,
    MyDiamondsPaymentRequestAdapter.Listener {

    /**
     * Implemented by the host; the fragment only forwards the OpenPaymentAutomation event to it
     * and never opens that screen itself.
     */
    interface Listener {

        fun openPaymentAutomation(
            reward: MyDiamondsInfoModel.Reward.CashReward,
            listener: PaymentAutomationFragment.Listener
        )

    }

    /**
     * Public because MyDiamondsSupportChatClick reaches through the fragment to call the view
     * model's analytics and support chat.
     */
    val viewModel: MyDiamondsViewModel by viewModel()

    /**
     * Nullable view references, set in onViewCreated and cleared in onDestroyView; every use goes
     * through ?. so callbacks that arrive after the view is gone do nothing.
     */
    private var recyclerViewCashRewards: RecyclerView? = null
    private var recyclerViewExchangeRewards: RecyclerView? = null
    private var recyclerPaymentRequests: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var tvYouHave: TextView? = null
    private var ivLogo: ImageView? = null
    private var tvMainTitle: TextView? = null
    private var tvDisclaimer: TextView? = null
    private var cardViewCashRewards: MaterialCardView? = null
    private var tvRequestCreated: TextView? = null
    private var tvCashRewardTitle: TextView? = null
    private var tvCashRewardDescription: TextView? = null
    private var btnOpenChatWithSupport: Button? = null
    private var cardViewExchangeReward: MaterialCardView? = null
    private var tvExchangeRewardTitle: TextView? = null
    private var tvExchangeRewardDescription: TextView? = null
    private var cardPaymentRequests: MaterialCardView? = null
    private var tvPaymentRequestsTitle: TextView? = null
    /**
     * The adapters belong to the fragment rather than to the view, so they survive view recreation
     * and keep their last submitted lists; both reward lists use the same adapter type with this
     * fragment as listener.
     */
    private val cashRewardsAdapter = MyDiamondsRewardAdapter(this)
    private val exchangeRewardAdapter = MyDiamondsRewardAdapter(this)
    private val paymentRequestsAdapter = MyDiamondsPaymentRequestAdapter(this)
    /**
     * Set by the host; while it is null, OpenPaymentAutomation events are dropped.
     */
    var listener: Listener? = null
    /**
     * Not reset in onDestroyView, so the entrance animation plays only for the first model
     * emission of this fragment instance, not again after the view is recreated.
     */
    private var showStartAnimation = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_diamonds, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "MyDiamondsFragment")
        // The observers are bound to viewLifecycleOwner, which is not started yet, so LiveData
        // delivers nothing until after the views below are looked up; they also stop when the view
        // is destroyed.
        viewModel.diamondsInfoModelEmitter.observe(viewLifecycleOwner, diamondsInfoObserver)
        viewModel.navigationEventEmitter.observe(viewLifecycleOwner, navigationObserver)
        viewModel.eventEmitter.observe(viewLifecycleOwner, eventObserver)
        // Registered with the view lifecycle, so the callback is removed along with the view;
        // while enabled, it takes back presses away from the activity.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)
        progressBar = view.findViewById(R.id.progressBar)
        val scrollView: NestedScrollView = view.findViewById(R.id.scrollView)
        tvYouHave = view.findViewById(R.id.tvYouHave)
        ivLogo = view.findViewById(R.id.ivLogo)
        tvMainTitle = view.findViewById(R.id.tvMainTitle)
        tvDisclaimer = view.findViewById(R.id.tvDisclaimer)
        cardViewCashRewards = view.findViewById(R.id.cardViewCashRewards)
        tvRequestCreated = view.findViewById(R.id.tvRequestCreated)
        tvCashRewardTitle = view.findViewById(R.id.tvCashRewardTitle)
        tvCashRewardDescription = view.findViewById(R.id.tvCashRewardDescription)
        recyclerViewCashRewards = view.findViewById(R.id.recyclerViewCashRewards)
        btnOpenChatWithSupport = view.findViewById(R.id.btnOpenChatWithSupport)
        cardViewExchangeReward = view.findViewById(R.id.cardViewExchangeReward)
        tvExchangeRewardTitle = view.findViewById(R.id.tvExchangeRewardTitle)
        tvExchangeRewardDescription = view.findViewById(R.id.tvExchangeRewardDescription)
        recyclerViewExchangeRewards = view.findViewById(R.id.recyclerViewExchangeRewards)
        cardPaymentRequests = view.findViewById(R.id.cardPaymentRequests)
        tvPaymentRequestsTitle = view.findViewById(R.id.tvPaymentRequestsTitle)
        recyclerPaymentRequests = view.findViewById(R.id.recyclerPaymentRequests)

        // Nested scrolling is off so the outer NestedScrollView does all the scrolling, and the
        // item animator is removed so submitList changes apply without item animations; the same
        // setup repeats for all three lists.
        recyclerViewCashRewards?.setHasFixedSize(false)
        recyclerViewCashRewards?.isNestedScrollingEnabled = false
        recyclerViewCashRewards?.adapter = cashRewardsAdapter
        recyclerViewCashRewards?.clipToPadding = false
        recyclerViewCashRewards?.itemAnimator = null
        recyclerViewCashRewards?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        recyclerViewExchangeRewards?.setHasFixedSize(false)
        recyclerViewExchangeRewards?.isNestedScrollingEnabled = false
        recyclerViewExchangeRewards?.adapter = exchangeRewardAdapter
        recyclerViewExchangeRewards?.clipToPadding = false
        recyclerViewExchangeRewards?.itemAnimator = null
        recyclerViewExchangeRewards?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        recyclerPaymentRequests?.setHasFixedSize(false)
        recyclerPaymentRequests?.isNestedScrollingEnabled = false
        recyclerPaymentRequests?.adapter = paymentRequestsAdapter
        recyclerPaymentRequests?.clipToPadding = false
        recyclerPaymentRequests?.itemAnimator = null
        recyclerPaymentRequests?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Called last, after the observers and views are ready, so whatever init publishes can be
        // rendered.
        viewModel.init()
    }

    override fun onDestroyView() {
        // The adapters are detached first because they outlive the view; left attached, they would
        // stay registered with the destroyed RecyclerViews.
        recyclerViewCashRewards?.adapter = null
        recyclerViewExchangeRewards?.adapter = null
        recyclerPaymentRequests?.adapter = null
        recyclerViewCashRewards = null
        recyclerViewExchangeRewards = null
        recyclerPaymentRequests = null
        progressBar = null
        tvYouHave = null
        ivLogo = null
        tvMainTitle = null
        tvDisclaimer = null
        cardViewCashRewards = null
        tvRequestCreated = null
        tvCashRewardTitle = null
        tvCashRewardDescription = null
        btnOpenChatWithSupport = null
        cardViewExchangeReward = null
        tvExchangeRewardTitle = null
        tvExchangeRewardDescription = null
        cardPaymentRequests = null
        tvPaymentRequestsTitle = null
        super.onDestroyView()
    }

    /**
     * Starts enabled, so a back press calls viewModel.close() instead of popping the screen; only
     * the Close navigation event actually leaves.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.close()
        }
    }

    /**
     * Reads the last emitted model instead of taking one as a parameter, so before any emission
     * only the page view with a null count is logged. Example: with showCashRewards true and a
     * processing reward, it logs the page view and show_myDiamondsRewardsClaimChat but not
     * show_myDiamondsCashRewards.
     */
    override fun trackPageView() {
        val diamondsInfo = viewModel.diamondsInfoModelEmitter.value
        val hasCurrentlyProcessingReward =
            diamondsInfo?.cashRewards?.currentlyProcessingReward != null
        val showCashRewards = diamondsInfo?.cashRewards?.showCashRewards ?: false

        viewModel.analytics.trackPageView(
            "myDiamonds",
            hashMapOf("diamonds" to diamondsInfo?.diamondsCount?.toString()).toJson()
        )

        if (showCashRewards && !hasCurrentlyProcessingReward) {
            val cashRewards = diamondsInfo?.cashRewards?.cashRewards ?: emptyList()
            viewModel.analytics.trackEvent(
                "show_myDiamondsCashRewards",
                hashMapOf(
                    "rewardAmounts" to cashRewards.map { it.rewardAmount },
                    "requiredDiamonds" to cashRewards.map { it.diamondsCount }
                ).toJson()
            )
        }

        if (hasCurrentlyProcessingReward) {
            viewModel.analytics.trackEvent("show_myDiamondsRewardsClaimChat")
        }

        diamondsInfo?.exchangeRewards?.let {
            viewModel.analytics.trackEvent(
                "show_myDiamondsExchange",
                hashMapOf(
                    "reward" to it.exchangeRewards.map { reward -> reward.title },
                    "price" to it.exchangeRewards.map { reward -> reward.diamonds }
                ).toJson()
            )
        }
    }

    /**
     * Every emission rebinds all sections and logs the page view again. This means repeated
     * emissions produce repeated analytics events. A null model (a failed load) leaves the screen
     * unchanged.
     */
    internal val diamondsInfoObserver = Observer<MyDiamondsInfoModel?> { model ->
        model ?: return@Observer
        // Leaves indeterminate mode once data arrives; the bar itself is not hidden here.
        progressBar?.isIndeterminate = false
        tvYouHave?.visible()
        val img = model.img
        // Without a remote image, the bundled diamond drawable is shown.
        if (img != null) {
            ivLogo?.glide(img)
        } else {
            ivLogo?.setImageResource(R.drawable.ic_diamonds_symbol_whole)
        }
        // A null title keeps whatever text the view already shows.
        model.title?.let { tvMainTitle?.text = it }
        if (model.disclaimer != null) {
            tvDisclaimer?.visible()
            tvDisclaimer?.text = model.disclaimer
            // Tapping the disclaimer opens the policy page through MyDiamondsPolicyClick.
            tvDisclaimer?.onSingleClick(MyDiamondsPolicyClick)
        } else {
            tvDisclaimer?.gone()
        }
        val cashRewards = model.cashRewards
        // Resetting these views on every emission undoes the hiding done by the
        // RewardRequestStartProcessing event.
        tvRequestCreated?.gone()
        tvCashRewardDescription?.text = cashRewards.cashSubtitle
        tvCashRewardTitle?.text = cashRewards.cashTitle
        tvCashRewardTitle?.visible()
        tvCashRewardDescription?.visible()
        val currentlyProcessingReward = cashRewards.currentlyProcessingReward
        // A reward already being processed takes priority: the card stays visible with the support
        // chat button instead of the list. Otherwise the list shows only when the flag is set and
        // the list is non-empty; in every other case the whole cash card is hidden.
        if (currentlyProcessingReward != null) {
            cardViewCashRewards?.visible()
            recyclerViewCashRewards?.gone()
            btnOpenChatWithSupport?.visible()
            btnOpenChatWithSupport?.onSingleClick(MyDiamondsSupportChatClick(this))
            // Replaces the subtitle set above with a formatted text that carries the pending
            // reward amount.
            tvCashRewardDescription?.text = context?.getString(
                R.string.my_diamonds_current_withdrawal_description,
                currentlyProcessingReward.rewardAmount
            )
        } else if (cashRewards.showCashRewards && cashRewards.cashRewards.isNotEmpty()) {
            cardViewCashRewards?.visible()
            recyclerViewCashRewards?.visible()
            btnOpenChatWithSupport?.gone()
            cashRewardsAdapter.submitList(cashRewards.cashRewards)
        } else {
            cardViewCashRewards?.gone()
        }
        val exchangeRewards = model.exchangeRewards
        // A null section hides its card, and a present one fills its title, subtitle and list; the
        // payment request card below follows the same rule.
        if (exchangeRewards != null) {
            cardViewExchangeReward?.visible()
            tvExchangeRewardTitle?.text = exchangeRewards.exchangeTitle
            tvExchangeRewardDescription?.text = exchangeRewards.exchangeSubtitle
            exchangeRewardAdapter.submitList(exchangeRewards.exchangeRewards)
        } else {
            cardViewExchangeReward?.gone()
        }
        val paymentRequestCard = model.paymentRequestCard
        if (paymentRequestCard != null) {
            cardPaymentRequests?.visible()
            tvPaymentRequestsTitle?.text = paymentRequestCard.title
            paymentRequestsAdapter.submitList(paymentRequestCard.requests)
        } else {
            cardPaymentRequests?.gone()
        }
        trackPageView()
        if (showStartAnimation) {
            // The flag is cleared before the null checks, so a missing view skips the animation
            // for good instead of retrying on the next emission.
            showStartAnimation = false
            // All six views must exist; if any one is missing, nothing animates.
            val tvMainTitle = tvMainTitle ?: return@Observer
            val ivLogo = ivLogo ?: return@Observer
            val cardViewCashRewards = cardViewCashRewards ?: return@Observer
            val cardViewExchangeReward = cardViewExchangeReward ?: return@Observer
            val cardPaymentRequests = cardPaymentRequests ?: return@Observer
            val tvDisclaimer = tvDisclaimer ?: return@Observer
            // The cards and the disclaimer slide up 100 px to their resting position while fading
            // in; the title and the logo only fade in.
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(tvMainTitle, View.ALPHA, 0.0f, 1.0f),
                    ObjectAnimator.ofFloat(ivLogo, View.ALPHA, 0.0f, 1.0f),
                    ObjectAnimator.ofFloat(cardViewCashRewards, View.TRANSLATION_Y, 100.0f, 0.0f),
                    ObjectAnimator.ofFloat(cardViewCashRewards, View.ALPHA, 0.0f, 1.0f),
                    ObjectAnimator.ofFloat(cardViewExchangeReward, View.TRANSLATION_Y, 100.0f, 0.0f),
                    ObjectAnimator.ofFloat(cardViewExchangeReward, View.ALPHA, 0.0f, 1.0f),
                    ObjectAnimator.ofFloat(cardPaymentRequests, View.TRANSLATION_Y, 100.0f, 0.0f),
                    ObjectAnimator.ofFloat(cardPaymentRequests, View.ALPHA, 0.0f, 1.0f),
                    ObjectAnimator.ofFloat(tvDisclaimer, View.TRANSLATION_Y, 100.0f, 0.0f),
                    ObjectAnimator.ofFloat(tvDisclaimer, View.ALPHA, 0.0f, 1.0f)
                )
                // All ten animators share this 300 ms duration and the interpolator because they
                // run in one set.
                duration = 300L
                interpolator = AppInterpolators.animRapidInterpolator
                start()
            }
        }
    }

    /**
     * The view model needs an activity for a claim; while the fragment is detached, the tap is
     * ignored.
     */
    override fun onClickClaimCashReward(reward: MyDiamondsInfoModel.Reward.CashReward) {
        val activity = activity ?: return
        viewModel.confirmClaimCashReward(reward, activity)
    }

    override fun onClickExchangeReward(reward: MyDiamondsInfoModel.Reward.ExchangeReward) {
        viewModel.confirmClaimExchangeReward(reward)
    }

    override fun onClickPaymentRequest(request: MyDiamondsInfoModel.PaymentRequest) {
        val activity = activity ?: return
        viewModel.checkPaymentRequestStatus(request, activity)
    }

    /**
     * Each navigation event maps to exactly one action, and null is ignored.
     */
    private val navigationObserver = Observer<MyDiamondsViewModel.NavigationEvent?> { event ->
        when (event) {
            is MyDiamondsViewModel.NavigationEvent.OpenClaimConfirmDialog -> {
                val context = context ?: return@Observer
                // The dialog receives the event's texts and click callbacks, so the view model
                // decides what confirming or cancelling does; the dialog is shown from the child
                // fragment manager under a fixed tag.
                MyDiamondsClaimConfirmDialogFragment(
                    context,
                    event.title,
                    event.description,
                    event.positiveButtonText,
                    event.negativeButtonText,
                    event.onPositiveClick,
                    event.onNegativeClick
                ).show(childFragmentManager, "MyDiamondsClaimConfirmDialogFragment")
            }
            is MyDiamondsViewModel.NavigationEvent.OpenPaymentAutomation ->
                listener?.openPaymentAutomation(event.reward, event.listener)
            // Disables the callback first, so the following onBackPressed is not caught again by
            // this fragment and goes on to the next handler.
            MyDiamondsViewModel.NavigationEvent.Close -> {
                onBackPressedCallback.isEnabled = false
                activity?.onBackPressed()
            }
            null -> {}
        }
    }

    private val eventObserver = Observer<MyDiamondsViewModel.Event?> { event ->
        when (event) {
            // Switches the cash card into its request-created state; the next model emission
            // restores the title and description.
            MyDiamondsViewModel.Event.RewardRequestStartProcessing -> {
                tvCashRewardTitle?.gone()
                tvCashRewardDescription?.gone()
                tvRequestCreated?.visible()
                recyclerViewCashRewards?.gone()
            }
            is MyDiamondsViewModel.Event.ShowToast ->
                context?.let { Toast.makeText(it, event.message, Toast.LENGTH_LONG).show() }
            null -> {}
        }
    }

}
