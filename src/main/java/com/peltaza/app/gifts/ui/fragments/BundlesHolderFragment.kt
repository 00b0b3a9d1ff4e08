/*
 * Shows a bottom-sheet dialog with a ViewPager, where page 0 holds the bundle purchase actions and
 * the other pages come from the subclass's adapter. Subclasses supply the view models, config,
 * tabs, adapter and helper, and onViewCreated wires them to the views. Page changes go through a
 * replayed shared flow, debounced by 50 ms, into handlePageSelected. That method shows the Buy
 * button on page 0 and the Send button on every other page. Events from GiftsViewModel.uiState and
 * states from bundlesStateLiveData update the button texts, the balance highlight, toasts and
 * popups.
 */
package com.peltaza.app.gifts.ui.fragments

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager

import com.peltaza.app.R
import com.peltaza.app.common.fragment.TrackFromOutsideFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.Main
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.BundlesState
import com.peltaza.app.gifts.ui.BundlesUIConfig
import com.peltaza.app.gifts.ui.BundlesViewModel
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.gifts.ui.state.BundlesUIEvents
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.viewpager.PageChangeListenerAdapter
import com.peltaza.app.ui.widget.indicator.CircleIndicators
import com.peltaza.app.ui.widget.indicator.withViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import timber.log.Timber

/**
 * Subclasses must implement every abstract member; config, giftsViewModel, source and
 * createAdapter are all first read in onViewCreated.
 */
abstract class BundlesHolderFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to the host activity through Koin's sharedViewModel, so lastSelectedPage and the
     * bundle state are shared with other fragments of that activity.
     */
    val bundlesViewModel by sharedViewModel<BundlesViewModel>()

    val config by lazy { initConfig() }
    lateinit var container: ViewGroup

    lateinit var indicator: CircleIndicators

    /**
     * Nullable because it is only assigned in onViewCreated; calls made earlier go through safe
     * calls and do nothing.
     */
    var pager: ViewPager? = null
    var tabs: TabLayout? = null

    lateinit var adapter: FragmentPagerAdapter

    lateinit var balanceView: TextView
    lateinit var balanceTitleView: TextView
    lateinit var btnBuy: TextView
    lateinit var btnSend: TextView

    /**
     * Built in onViewCreated with the source argument, config and tracking context; this class
     * never attaches it itself.
     */
    lateinit var bundlesFragment: BundlesFragment

    abstract val giftsViewModel: GiftsViewModel

    abstract val source: StreamGiftSource

    abstract fun onInfoBtnClick()

    abstract fun onSendClick()

    abstract fun contextForBundles(): String

    abstract fun initConfig(): BundlesUIConfig

    abstract fun createTabs()

    abstract fun createAdapter(): FragmentPagerAdapter

    val trackService: TrackService by inject()

    /**
     * Defaults to null; subclasses override it to be told of each page change once the debounce
     * settles.
     */
    open val commander: OnPageChangedCallback?
        get() = null

    override fun getEnterTransition(): Any = Slide(Gravity.BOTTOM)

    override fun getExitTransition(): Any = Slide(Gravity.TOP)

    abstract val bundlesHolderHelper: BundlesHolderHelper

    /**
     * Lazy because getString needs the fragment to be attached.
     */
    private val sendStr by lazy {
        getString(R.string.common_send).capitalize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog builds the dialog that uses it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Forces the Material bottom sheet to open fully expanded instead of at its peek
            // height.
            setOnShowListener { _ ->
                BottomSheetBehavior.from(findViewById<View>(R.id.design_bottom_sheet))
                    .state =
                    BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.stream_bundles_holder_screen, container, false)

    override fun onStart() {
        super.onStart()
        // Clearing the dim flag keeps the screen behind the sheet at full brightness; the dialog
        // window exists by onStart.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val source = source

        bundlesFragment = BundlesFragment().apply {
            arguments = bundleOf("arg.source" to source)
        }

        bundlesFragment.config = config
        bundlesFragment.contextFoTrack = contextForBundles()

        container = view.findViewById(R.id.bundleScreenRootContainer)

        balanceView = view.findViewById(R.id.bundleBalanceValue)
        // Puts the feature icon on the start side; 0 means no drawable on the other three sides.
        balanceView.setCompoundDrawablesWithIntrinsicBounds(
            config.featureIconRes,
            0,
            0,
            0
        )

        balanceTitleView = view.findViewById(R.id.bundleBalanceTitle)

        btnSend = view.findViewById(R.id.bundleActionSend)
        btnBuy = view.findViewById(R.id.bundleActionBuy)

        btnBuy.setOnClickListener {
            pager?.setCurrentItem(0)
        }

        // With removeSendBtn the button is hidden and gets no listener, and showBtnSend also
        // checks the flag, so it stays hidden.
        if (config.removeSendBtn) {
            btnSend.isVisible = false
        } else {
            btnSend.setOnClickListener {
                onSendClick()
            }
        }

        indicator = view.findViewById(R.id.bundleScreenIndicator)

        // The tabs start hidden and createTabs runs after this, so a subclass can fill them and
        // show them; the safe call tolerates a layout without bundleTabs.
        tabs = view.findViewById<TabLayout>(R.id.bundleTabs)?.apply {
            isVisible = false
        }

        createTabs()

        val infoBtn = view.findViewById<View>(R.id.bundleInfoBtn)
        if (config.infoBtnVisible) {
            infoBtn.isVisible = true
            infoBtn.setOnClickListener {
                onInfoBtnClick()
            }
        } else {
            infoBtn.isVisible = false
        }

        val pager: ViewPager = view.findViewById(R.id.bundleScreenViewPager)
        this.pager = pager

        indicator.withViewPager(pager)

        pager.apply {
            isNestedScrollingEnabled = true
            // A limit of 100 keeps the adapter's pages alive, so switching pages does not recreate
            // them or lose their state.
            offscreenPageLimit = 100
        }

        adapter = createAdapter()

        // The indicator dots match the adapter's page count, with the first dot selected.
        indicator.createIndicators(adapter.count, 0)

        pager.adapter = adapter

        // Debounce(50) collapses quick swipes, so only the position that holds for 50 ms reaches
        // handlePageSelected. collectLatest cancels a running handler, for example one waiting on
        // the IO lookup, when a newer position arrives.
        val pageChangeFlow = MutableSharedFlow<Int>(replay = 1)

        lifecycleScope.launch {
            pageChangeFlow
                .debounce(50)
                .collectLatest {
                    handlePageSelected(it)
                }
        }

        pager.addOnPageChangeListener(object : PageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {
                Timber.d("onPageSelected() called with: position = $position")
                pageChangeFlow.tryEmit(position)
            }
        })

        val balanceSection = view.findViewById<View>(R.id.giftBalanceSection)
        // A tap on the balance goes to page 0 and tracks "click_<trackKey>_balance" with the
        // bundle context; a key "x" gives "click_x_balance".
        balanceSection.onSingleClick {
            pager.setCurrentItem(0)
            //Track balance click
            val keyEvent = config.bundleSource.trackKey()
            val context = contextForBundles()
            trackService.trackEventAndCtx("click_${keyEvent}_balance", context).enqueue(TrackingRequestCallback)
        }

        // Observing with viewLifecycleOwner removes both observers when the view is destroyed.
        giftsViewModel.uiState.observe(viewLifecycleOwner) { event ->
            onBundleEvent(event)
        }
        // When ActionBtnVisibility is false the Send button becomes GONE rather than invisible, so
        // it gives up its layout space.
        bundlesViewModel.bundlesStateLiveData.observe(viewLifecycleOwner) { state ->
            when (state) {
                is BundlesState.SelectedBundle -> state.bundle?.let { updateBtnBuyText(it.amount) }
                is BundlesState.ActionBtnVisibility -> if (state.show) showBtnSend(sendStr) else btnSend.visibility = View.GONE
                is BundlesState.ShowSpecialOffer -> {
                    // Reset first: LiveData gives its last value to a new observer, which would open the offer again.
                    bundlesViewModel.bundlesStateLiveData.value = BundlesState.Initial
                    // The dialog opens in childFragmentManager with the original bundle key and
                    // the special offer key as arguments.
                    SpecialOfferBundleFragment().apply {
                        arguments = bundleOf(".arg.bundle.origin" to state.bundleToBuyKey, ".arg.bundle.special" to state.specialOfferKey)
                    }.show(childFragmentManager, "SpecialOfferBundleFragment")
                }
                else -> {}
            }
        }

        // Runs last, so the helper sees every view and field already set.
        bundlesHolderHelper.init(this)
    }

    /**
     * Runs on the main thread from lifecycleScope. It updates the indicator, tracking, the view
     * model and commander, then swaps the action buttons for the page.
     */
    private suspend fun handlePageSelected(position: Int) {
        Timber.d("handlePageSelected() called with: position = $position")

        indicator.animatePageSelected(position)

        // If getItem throws, the result is null and the page-view tracking is skipped instead of
        // crashing.
        val selectedFragment = runCatching {
            adapter.getItem(position)
        }.getOrNull()

        if (selectedFragment is TrackFromOutsideFragment) {
            selectedFragment.trackPageView()
        }

        giftsViewModel.postSectionSelectedSource(
            GiftsViewModel.SectionSource.Source.PAGE,
            position
        )

        commander?.onPageChanged(position)

        // Animates the button visibility changes below within the root container.
        TransitionManager.beginDelayedTransition(container)

        if (position == 0) {
            // The page may have changed while the debounce was pending
            if (pager?.currentItem != position) return
            // The selected bundle is looked up off the main thread; with none selected, the Buy
            // text falls back to an amount of 100.
            val bundleInit = withContext(Dispatchers.IO) {
                bundlesViewModel.findSelected(config.bundleSource)?.amount
            }

            withContext(Main) {
                updateBtnBuyText(amount = bundleInit ?: 100)
                // Posted runnables on a view run in order, so this show overrides a hide posted
                // earlier by showBtnSend.
                btnBuy.post {
                    btnBuy.isVisible = true
                }
                if (!config.removeSendBtn) {
                    // Invisible rather than gone, so the Buy and Send buttons keep their layout
                    // positions while they swap.
                    btnSend.isInvisible = true
                }
            }

        } else {
            // Every page other than 0 clears the balance highlight, hides Buy and shows Send.
            activateBalance(false)
            btnBuy.isInvisible = true
            showBtnSend(sendStr)
        }
    }

    @SuppressLint("SetTextI18n")
    fun onBundleEvent(event: BundlesUIEvents) {
        when (event) {
            is BundlesUIEvents.SendBtnState -> {
                val normalTxt = getString(R.string.common_send).capitalize()

                TransitionManager.beginDelayedTransition(container)

                // A combo counter of 3 gives the send text followed by " X3" and the activated
                // look; 0 or less restores the plain text.
                if (event.comboCounter > 0) {
                    btnSend.text = "$normalTxt X${event.comboCounter}"
                    btnSend.isActivated = true
                } else {
                    btnSend.text = normalTxt
                    btnSend.isActivated = false
                }
                btnSend.isEnabled = event.enabled
            }
            is BundlesUIEvents.NotEnoughBalance -> {
                // Jumps to the bundles page and highlights the balance for 2 seconds.
                pager?.setCurrentItem(0)
                activateBalance(true)
                lifecycleScope.launch {
                    delay(2_000)
                    activateBalance(false)
                }
            }
            is BundlesUIEvents.ShowStatus -> {
                if (event.openBundles) {
                    pager?.setCurrentItem(0)
                }
                Toast.makeText(context, event.msg, Toast.LENGTH_SHORT).show()
            }
            is BundlesUIEvents.HideStatus -> {
                if (event.openFeaturePage) {
                    // Moves to page 1 only from page 0; any other page is left as it is.
                    if (pager?.currentItem == 0) {
                        pager?.setCurrentItem(1)
                    }
                }
                activateBalance(false)
            }
            is BundlesUIEvents.UpgradeYourLevel -> {
                bundlesHolderHelper.trackGiftSendLocking(this)

                context?.let { ctx ->
                    val anchor = parentFragment?.view ?: view
                    anchor ?: return@let
                    val popup = StreamLevelUpgradePopup(ctx)
                    popup.showAtLocation(
                        anchor, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, popup.context.dpToPx(90f)
                    )
                }
            }
        }
    }

    fun activateBalance(active: Boolean) {
        balanceView.isActivated = active
        balanceTitleView.isActivated = active
    }

    fun openWithGifts() {
        // launchWhenResumed waits until the fragment is resumed, so the pager exists. A stored
        // page 0 maps to 1, so this always opens on a non-bundle page.
        lifecycleScope.launchWhenResumed {
            if (bundlesViewModel.lastSelectedPage == 0) {
                bundlesViewModel.lastSelectedPage = 1
            }
            selectPage(bundlesViewModel.lastSelectedPage)
        }
    }

    fun openWithBundles() {
        lifecycleScope.launchWhenResumed {
            bundlesViewModel.lastSelectedPage = 0
            selectPage(bundlesViewModel.lastSelectedPage)
        }
    }

    /**
     * ViewPager fires no onPageSelected when the page is already current, so handlePageSelected is
     * called directly here.
     */
    fun selectPage(page: Int) {
        // Selecting the current page fires no page change, so handle it directly
        if (pager?.currentItem == page) {
            lifecycleScope.launch {
                handlePageSelected(page)
            }
        }
        bundlesViewModel.lastSelectedPage = page
        pager?.setCurrentItem(page)
    }

    /**
     * With plural balances, text that is not an integer (such as "1.5") makes toInt throw; the
     * error is logged and the raw text is shown.
     */
    fun setBalanceText(balance: String) {
        balanceView.text = if (config.usePluralForBalance) {
            runCatching {
                config.getQuantityBalance(requireContext(), balance.toInt())
            }.onFailure { Timber.e(it) }.getOrElse { balance }
        } else {
            balance
        }
    }

    fun showBtnSend(text: String) {
        if (!config.removeSendBtn) {
            btnBuy.post {
                btnBuy.isInvisible = true
            }
            btnSend.isVisible = true
            btnSend.text = text
        }
    }

    /**
     * A start of 0 sets the final value at once. Otherwise the text counts from `from` to `to`
     * over `delay` milliseconds; for example 100 to 150 over 500 ms.
     */
    fun updateBalance(from: Int, to: Int, delay: Long) {
        if (from == 0) {
            setBalanceText(to.toString())
            return
        }

        ValueAnimator.ofInt(from, to).apply {
            duration = delay
            addUpdateListener {
                setBalanceText(it.animatedValue.toString())
            }
            start()
        }
    }

    @SuppressLint("SetTextI18n", "DefaultLocale")
    fun updateBtnBuyText(amount: Int) {
        // Returns without changes if the fragment is detached.
        val context = getContext() ?: return
        val get = getString(R.string.common_get).capitalize()
        btnBuy.text = "$get ${config.getQuantityBalance(context, amount)}"
    }

    fun updateUserName(usernameGiftFor: String?) {
        val userText = view?.findViewById<TextView>(R.id.nameUsersGift)
        // A null name hides the label; the safe calls also skip this when the view or label is
        // missing.
        if (usernameGiftFor == null) {
            userText?.isVisible = false
        } else {
            userText?.text = getString(R.string.versus_gifts_for, usernameGiftFor)
            userText?.isVisible = true
        }
    }

    interface OnPageChangedCallback {
        fun onPageChanged(position: Int)
    }
}
