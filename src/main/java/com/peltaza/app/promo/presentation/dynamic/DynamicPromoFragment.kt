/*
 * Hosts a promo screen whose UI is built in code and driven by an injected presenter. onCreate
 * reads the purchase context, page-view context and promo offer from the arguments. onCreateView
 * builds the UI and gives the presenter both the view and a weak reference to the router.
 * onViewCreated starts the promo and registers a back handler. onDestroy releases the presenter's
 * view, cancels its coroutine job and clears its router reference.
 */
package com.peltaza.app.promo.presentation.dynamic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.interfaceimpl.OnTrialListener
import java.lang.ref.WeakReference
import org.jetbrains.anko.AnkoContextImpl
import org.koin.android.ext.android.inject

internal class DynamicPromoFragment : Fragment() {
  companion object {
        const val ARG_TAG_PURCHASE_CONTEXT = "ARG_TAG_PURCHASE_CONTEXT"
        const val ARG_TAG_PAGE_VIEW_CONTEXT = "ARG_TAG_PAGE_VIEW_CONTEXT"
        private const val ARG_TAG_PROMO_OBJECT = "ARG_TAG_PROMO_OBJECT"
    }
    /**
     * These defaults apply when the fragment has no arguments. If arguments exist but lack the
     * purchase key, getInt returns 0 instead of 12.
     */
    private var purchaseContext : Int = 12
    private var pageViewContext: String = "pageview_promo_mixLimitsV2"
    var promoOffer: PromoOffer? = null
    /**
     * Enabled from the start. On the first back press it disables itself, so later presses go to
     * other handlers, and asks the presenter to close the promo.
     */
    private val onBackPressed = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Handle the back button event
            isEnabled = false
            presenter.onClickClosePromo()
        }
    }
    var onTrialListener: OnTrialListener? = null
    private val presenter: DynamicPromoPresenter by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            purchaseContext = getInt(ARG_TAG_PURCHASE_CONTEXT)
        }
        arguments?.apply {
            getString(ARG_TAG_PAGE_VIEW_CONTEXT, "pageview_promo_mixLimitsV2")?.let { pageViewContext = it }
        }
        arguments?.let {
            it.getParcelable<PromoOffer>(ARG_TAG_PROMO_OBJECT)?.let { offer -> promoOffer = offer }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ui = DynamicPromoFragmentUI()
        val view = context?.let { ui.createView(AnkoContextImpl(it, this, false)) }
        // The host activity must implement Router, or the !! throws and view creation fails.
        presenter.mRouterRef = WeakReference((activity as? Router)!!)

        presenter.attachView(ui)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.mMvpView?.destroyView()
        presenter.coroutineJob.cancel()
        presenter.mRouterRef?.clear()
        if (presenter.mMvpView != null) {
            presenter.mMvpView = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.initPromo(context, purchaseContext, pageViewContext, onTrialListener, promoOffer)
        // Registered with viewLifecycleOwner, so the callback is removed when this fragment's view
        // is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressed)
    }

}
