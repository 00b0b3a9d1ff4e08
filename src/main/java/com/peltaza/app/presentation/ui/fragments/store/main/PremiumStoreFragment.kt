/*
 * Builds the premium store screen in code: a toolbar with a back button and title above a vertical
 * list, with an overlay container stacked on top. The creation arguments and listeners are kept on
 * the fragment until onViewCreated. There they are copied into the injected presenter before it is
 * attached and initialised. The presenter then sends back either a list adapter or a request error
 * through the view methods. The toolbar button and the system back press both lead to the
 * presenter's close handler, and the presenter is detached when the view is destroyed.
 */
package com.peltaza.app.presentation.ui.fragments.store.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.fragments.store.congratulation.PremiumStoreSuccessStateFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.anko.horizontalLayout
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.getSelectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.withArguments
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.koin.android.ext.android.inject

class PremiumStoreFragment : Fragment(), PremiumStoreView {

    companion object {
        @JvmStatic
        fun newInstance(
            pageViewContext: String?,
            purchaseContext: Int?,
            buttonsConfig: PremiumStoreSuccessStateFragment.ButtonsConfig?,
            listener: PremiumStoreFragment.Listener?,
            congratulationListener: PremiumStoreSuccessStateFragment.Listener?
        ): PremiumStoreFragment {

            val fragment = PremiumStoreFragment()

            // Only these three values go into the arguments bundle. The listeners below are set
            // directly on this instance instead.
            fragment.withArguments(
                ARG_TAG_PAGE_VIEW_CONTEXT to pageViewContext,
                ARG_TAG_PURCHASE_CONTEXT to purchaseContext,
                ARG_TAG_CONGRATULATION_SCREE_BUTTONS_CONFIG to buttonsConfig
            )

            fragment.listener = listener
            fragment.congratulationListener = congratulationListener
            return fragment
        }

        private const val ARG_TAG_PAGE_VIEW_CONTEXT = "ARG_TAG_PAGE_VIEW_CONTEXT"
        private const val ARG_TAG_PURCHASE_CONTEXT = "ARG_TAG_PURCHASE_CONTEXT"
        private const val ARG_TAG_CONGRATULATION_SCREE_BUTTONS_CONFIG =
            "ARG_TAG_CONGRATULATION_SCREE_BUTTONS_CONFIG"
    }

    interface Listener {
        fun onClose()
    }

    /**
     * Resolved through Koin on first access, which happens in onViewCreated.
     */
    val presenter: PremiumStorePresenter by inject()

    /**
     * A missing or null argument reads as the default -1. Any value of zero or less becomes null,
     * so 3 stays 3 while 0 and -1 give null.
     */
    private val purchaseContext: Int? by lazy {
        val ctx = arguments?.getInt(ARG_TAG_PURCHASE_CONTEXT, -1) ?: -1
        if (ctx > 0) ctx else null
    }

    /**
     * Null when the key is absent or was stored as null.
     */
    private val buttonsConfig: PremiumStoreSuccessStateFragment.ButtonsConfig? by lazy {
        arguments?.getParcelable<PremiumStoreSuccessStateFragment.ButtonsConfig>(
            ARG_TAG_CONGRATULATION_SCREE_BUTTONS_CONFIG
        )
    }

    /**
     * Plain fields filled only by newInstance. They are passed on to the presenter in
     * onViewCreated.
     */
    private var listener: Listener? = null
    private var congratulationListener: PremiumStoreSuccessStateFragment.Listener? = null
    /**
     * Added as the last child of the outer frame, so it draws above the store content.
     */
    private var vgNestedFragmentContainer: ViewGroup? = null
    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = UI {
        frameLayout {

            verticalLayout {
                backgroundColor = colorRes(R.color.grey_5)
                isFocusable = true
                // A clickable view consumes touches, so taps on empty parts of the screen stop
                // here.
                isClickable = true

                horizontalLayout {
                    tag = "vgToolbar"
                    backgroundColor = colorRes(R.color.white)
                    elevation = dip(4).toFloat()

                    imageButton {
                        tag = "ivBack"
                        setBackgroundResource(getSelectableItemBackgroundBorderlessResource())
                        imageResource = R.drawable.ic_arrow_back_black_24dp
                        onSingleClick {
                            // Same handler the system back callback uses.
                            presenter.onCloseButtonClick()
                        }
                    }.lparams {
                        gravity = Gravity.CENTER_VERTICAL
                        leftMargin = dip(16)
                        rightMargin = leftMargin
                    }

                    textView {
                        tag = "tvTitle"
                        text = string(R.string.premium_store_title)

                        textSize = 20f
                        textColor = colorRes(R.color.black)
                        typeface = font(R.font.roboto_medium)
                    }.lparams {
                        leftMargin = dip(8)
                        rightMargin = leftMargin
                        topMargin = dip(16)
                        bottomMargin = topMargin
                        gravity = Gravity.CENTER_VERTICAL
                    }
                }.lparams(width = matchParent, height = wrapContent)

                // The lateinit field is assigned here, and showStoreItems relies on it.
                recyclerView =
                    recyclerView {
                        // Recycled on window detach, so closing the screen cancels an offer timer.
                        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                            .apply { recycleChildrenOnDetach = true }
                        // False because the list's size may change with its content.
                        setHasFixedSize(false)
                        // With clipping off, items scroll into the 16dp bottom padding, which
                        // stays as a gap only after the last item.
                        clipToPadding = false
                        bottomPadding = dip(16)
                    }.lparams(width = matchParent, height = matchParent)

            }.lparams(width = matchParent, height = matchParent)

            vgNestedFragmentContainer = frameLayout {
                id = View.generateViewId()
            }

        }
    }.view

    override fun onDestroyView() {
        // Detached before the superclass tears the view down.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These are all set before attachView and init, so the presenter sees them during init.
        presenter.purchaseContext = purchaseContext
        presenter.listener = listener
        presenter.congratulationListener = congratulationListener
        presenter.buttonsConfig = buttonsConfig
        // Null when the activity does not implement Router.
        presenter.setRouter(activity as? Router)
        presenter.attachView(this)
        presenter.init()

        (activity as? ComponentActivity)
            ?.onBackPressedDispatcher
            ?.addCallback(viewLifecycleOwner, onBackPressed)
    }

    override fun showStoreItems(adapter: PremiumStoreAdapter) {
        // Posting defers the assignment to the view's message queue instead of setting it
        // mid-call.
        recyclerView.post { recyclerView.adapter = adapter }
    }

    override fun showStoreRequestError() {
        Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show()
    }

    /**
     * Initialised when the fragment is constructed, so it exists before onViewCreated registers
     * it. Registering it with viewLifecycleOwner removes it when the view is destroyed.
     */
    private val onBackPressed = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Disables itself on the first press, so a later back press goes to the next handler
            // while the close runs.
            isEnabled = false
            presenter.onCloseButtonClick()
        }
    }
}
