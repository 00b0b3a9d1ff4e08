package com.peltaza.app.streams.components.center.diamonds.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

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
import com.google.android.material.card.MaterialCardView

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Screen listing the diamond balance, cash rewards, exchange rewards and payment requests. Each
 * section's card is shown only when the model carries that section.
 */
class MyDiamondsFragment : BaseStreamCenterTabFragment(), MyDiamondsRewardAdapter.Listener,
    MyDiamondsPaymentRequestAdapter.Listener {

    interface Listener {

        fun openPaymentAutomation(
            reward: MyDiamondsInfoModel.Reward.CashReward,
            listener: PaymentAutomationFragment.Listener
        )

    }

    val viewModel: MyDiamondsViewModel by viewModel()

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
     * Adapters are created with the fragment, so they outlive view recreation. Only the view
     * references above are rebound in onViewCreated.
     */
    private val cashRewardsAdapter = MyDiamondsRewardAdapter(this)
    private val exchangeRewardAdapter = MyDiamondsRewardAdapter(this)
    private val paymentRequestsAdapter = MyDiamondsPaymentRequestAdapter(this)
    var listener: Listener? = null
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
        // Observers are bound to the view lifecycle and are dropped when the view is destroyed.
        // LiveData waits until that lifecycle is started before delivering, so the views looked up
        // below are assigned by then.
        viewModel.diamondsInfoModelEmitter.observe(viewLifecycleOwner, diamondsInfoObserver)
        viewModel.navigationEventEmitter.observe(viewLifecycleOwner, navigationObserver)
        viewModel.eventEmitter.observe(viewLifecycleOwner, eventObserver)
        // Back press goes to the view model, which answers with NavigationEvent.Close. The
        // callback is removed together with the view.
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

        recyclerViewCashRewards?.setHasFixedSize(false)
        // The lists sit inside a NestedScrollView, so the outer scroll view does all the
        // scrolling.
        recyclerViewCashRewards?.isNestedScrollingEnabled = false
        recyclerViewCashRewards?.adapter = cashRewardsAdapter
        recyclerViewCashRewards?.clipToPadding = false
        // With no item animator, replacing a whole list redraws it without animating each item.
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

        // Called last, after the observers, views and adapters are all in place.
        viewModel.init()
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.close()
        }
    }

    /**
     * This can run before any model has arrived. In that case the page view is logged with a null
     * diamond count and no section events are sent.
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

        // The reward list is logged only while no claim is processing. While a claim is
        // processing, the claim-chat event is sent instead.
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
     * emissions produce repeated analytics events.
     */
    private val diamondsInfoObserver = Observer<MyDiamondsInfoModel> { model ->
        tvYouHave?.text = model.youHave
        tvYouHave?.loadPeltazaImageInCenter(model.diamondsIconResource, 14f, 23f)
        ivLogo?.loadDrawable(model.logoResource)
        tvMainTitle?.text = model.title
        tvMainTitle?.loadPeltazaImageInEnd(
            model.diamondsIconResource,
            16f,
            16f,
            "@icon@",
            "@diamonds_count@"
        )
        tvDisclaimer?.text = context?.resources?.getString(R.string.string_disclaimer)?.underlined()
        tvDisclaimer?.setOnClickListener { MyDiamondsFragmentHandleDiamondsInfo1.invoke(it) }

        if (model.cashRewards?.showCashRewards == true) {
            cardViewCashRewards?.setVisible()
            tvRequestCreated?.text = model.cashRewards?.requestCreatedTitle
            tvCashRewardTitle?.text = model.cashRewards?.title
            tvCashRewardDescription?.text = model.cashRewards?.description
            btnOpenChatWithSupport?.text = model.cashRewards?.claimChatTitle
            btnOpenChatWithSupport?.setOnClickListener { MyDiamondsFragmentHandleDiamondsInfo2(this).invoke(it) }

            // If the list is null, the adapter keeps whatever list it last held.
            model.cashRewards?.cashRewards?.let {
                cardViewCashRewards?.setVisible()
                cashRewardsAdapter.list = it
            }
        } else {
            cardViewCashRewards?.setGone()
        }

        model.exchangeRewards?.let {
            cardViewExchangeReward?.setVisible()

            tvExchangeRewardTitle?.text = it.exchangeRewardTitle
            tvExchangeRewardDescription?.text = it.exchangeRewardDescription

            exchangeRewardAdapter.list = it.exchangeRewards
        } ?: cardViewExchangeReward?.setGone()

        model.paymentRequest?.let {
            cardPaymentRequests?.setVisible()
            tvPaymentRequestsTitle?.text = it.title
            paymentRequestsAdapter.list = it.requests
        } ?: cardPaymentRequests?.setGone()

        trackPageView()
    }

    override fun onClickClaimCashReward(reward: MyDiamondsInfoModel.Reward.CashReward) {
        // Clicks that arrive after the fragment has detached are ignored.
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

    private val navigationObserver = Observer<MyDiamondsViewModel.NavigationEvent> {
        // Close is the only navigation event handled here.
        when (it) {
            MyDiamondsViewModel.NavigationEvent.Close -> goBack()
        }
    }

    private val eventObserver = Observer<MyDiamondsViewModel.Event> {
        when (it) {
            MyDiamondsViewModel.Event.HideProgress -> progressBar?.setGone()
            MyDiamondsViewModel.Event.ShowProgress -> progressBar?.setVisible()
        }
    }

}
