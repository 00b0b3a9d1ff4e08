/*
 * Runs the search bottom sheet over the map: a text input and a result list that share the parent
 * fragment's GlobalSearchMapViewModel. Typed text is debounced and sent to that view model as
 * place searches, and list clicks become spot selections or favourite changes. The view model's
 * state and event emitters are observed only while the view exists. A scroll listener and the
 * custom behaviour pass a flag back and forth so the list can scroll without the sheet also being
 * dragged. The companion computes the sheet's collapsed height from the screen height.
 */
package com.peltaza.app.globalsearch.presentation.map.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.utils.debounce
import com.peltaza.app.common.utils.onTextChanged
import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.globalsearch.data.model.GlobalSearchPlace
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchEventObserver
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchFragment
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel
import com.peltaza.app.globalsearch.presentation.map.searchPlace
import com.peltaza.app.globalsearch.presentation.map.selectSpecificSpot
import com.peltaza.app.ui.alphaHideAnim
import com.peltaza.app.ui.alphaShowAnim
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isLowScreenHeight
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class GlobalSearchBottomSheetFragment :
    BatyaFragment(),
    GlobalSearchBottomSheetAdapter.Listener {

    lateinit var parent: ViewGroup

    lateinit var containerView: ViewGroup

    lateinit var viewBackground: View

    lateinit var ivBack: ImageView

    lateinit var etInput: EditText

    lateinit var recyclerView: RecyclerView

    lateinit var btnAddSpot: Button

    lateinit var ivClearInput: ImageView

    /**
     * Null when the fragment has no parent fragment, which makes every viewModel?. call below a
     * no-op; once resolved, the value is cached for the fragment's life.
     */
    val viewModel: GlobalSearchMapViewModel? by lazy {
        parentFragment?.let { parent ->
            parent.viewModel<GlobalSearchMapViewModel>().value
        }
    }

    val adapter = GlobalSearchBottomSheetAdapter(this)

    /**
     * Attached to containerView in onViewCreated; the list's scroll listener toggles its isScroll
     * flag.
     */
    val bottomSheetBehavior = GlobalSearchBottomSheetBehaviour<RecyclerView>()

    val stateObserver = GlobalSearchBottomSheetStateObserver(this)

    // The map screen's events: only asked for when the sheet has its parent's view model.
    val eventObserver by lazy { GlobalSearchEventObserver(requireParentFragment() as GlobalSearchFragment) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_global_search_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parent = view.findViewById(R.id.parent)
        containerView = view.findViewById(R.id.containerView)
        viewBackground = view.findViewById(R.id.viewBackground)
        ivBack = view.findViewById(R.id.ivBack)
        etInput = view.findViewById(R.id.etInput)
        recyclerView = view.findViewById(R.id.recyclerView)
        btnAddSpot = view.findViewById(R.id.btnAddSpot)
        ivClearInput = view.findViewById(R.id.ivClearInput)

        // Applies to the whole activity window, so opening the keyboard neither resizes nor pans
        // the full-height sheet.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging or collapsing hides the back arrow and the keyboard, but only a full
                // collapse also hides the suggestions.
                if (newState == STATE_DRAGGING || newState == STATE_COLLAPSED) {
                    if (newState == STATE_COLLAPSED) {
                        viewModel?.changeSuggestionsVisibility(show = false)
                    }
                    ivBack.gone()
                    activity?.let { it.closeKeyBoard(etInput) }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Offsets below zero would lie between peek and hidden, which cannot occur because
                // the sheet is not hideable; from peek (0) to expanded (1) the dimming background
                // fades in.
                if (slideOffset >= 0) {
                    viewBackground.alpha = slideOffset
                }
            }
        })
        (containerView.layoutParams as? CoordinatorLayout.LayoutParams).let { layoutParams ->
            layoutParams?.behavior = bottomSheetBehavior
            // Makes the expanded sheet as tall as the screen; with no context, the height from the
            // layout is kept.
            context?.let { layoutParams?.height = it.screenHeightPx() }
            containerView.layoutParams = layoutParams
        }
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.skipCollapsed = false
        bottomSheetBehavior.state = STATE_COLLAPSED
        // Passing false applies the peek height without animation.
        bottomSheetBehavior.setPeekHeight(getPeekHeight(context), false)

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
        recyclerView.clipToPadding = false
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Once the list comes to rest with its first item showing, the sheet takes drags
                // again, so pulling down from the top collapses it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    if (layoutManager?.findFirstVisibleItemPosition() == 0) {
                        bottomSheetBehavior.isScroll = true
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any downward scroll of the list stops the sheet from intercepting later nested
                // scrolls.
                if (dy > 0) {
                    bottomSheetBehavior.isScroll = false
                }
            }
        })

        // The collector is launched in the view's lifecycle scope, so it ends with the view; after
        // a 400 ms pause in typing, only the latest text is handled.
        viewLifecycleOwner.lifecycleScope.launch {
            etInput
                .onTextChanged()
                .debounce(400, TimeUnit.MILLISECONDS)
                .consumeEach {
                    // An icon that is still fading (alpha below 1) counts as hidden, so the show
                    // animation runs again.
                    val isVisible = ivClearInput.isVisible && ivClearInput.alpha == 1.0f
                    if (it.isEmpty()) {
                        if (isVisible) {
                            ivClearInput.alphaHideAnim(100L)
                        }
                    } else {
                        if (!isVisible) {
                            ivClearInput.alphaShowAnim()
                        }
                    }
                    // Empty text switches the view model to suggestion mode without a search. One
                    // character only toggles the clear icon, and "ab" or longer triggers
                    // searchPlace.
                    viewModel?.showSearchSuggestionsModeEnabled = it.isEmpty()
                    if (it.length >= 2) {
                        viewModel?.searchPlace(it)
                    }
                }
        }
        ivBack.onSingleClick {
            ivBack.gone()
            collapseBottomSheetAndCloseKeyboard()
            viewModel?.changeSuggestionsVisibility(show = false)
        }
        etInput.onFocusChangeListener = GlobalSearchInputFocusListener(this)
        ivClearInput.onSingleClick {
            // Clearing the text reaches the debounced collector above as an empty string.
            etInput.setText(null)
        }
        // Both observers are tied to viewLifecycleOwner and are also removed explicitly in
        // onDestroyView.
        viewModel?.stateEmitter?.observe(viewLifecycleOwner, stateObserver)
        viewModel?.eventEmitter?.observe(viewLifecycleOwner, eventObserver)
    }

    override fun onDestroyView() {
        viewModel?.stateEmitter?.removeObserver(stateObserver)
        viewModel?.eventEmitter?.removeObserver(eventObserver)
        super.onDestroyView()
    }

    override fun onSearchPlaceClick(place: GlobalSearchPlace) {
        viewModel?.let {
            // A place that already has coordinates is selected directly as a spot with the
            // "search_bar" tag. Any other place goes to selectSearchPlace.
            if (place.latitude != null && place.longitude != null) {
                val globalSearchSpot = GSSpot(
                    "search_bar",
                    place.primaryText.orEmpty(),
                    place.secondaryText.orEmpty(),
                    place.latitude ?: 0.0,
                    place.longitude ?: 0.0,
                    null,
                    false,
                    false,
                    null,
                )
                it.selectSpecificSpot(globalSearchSpot, isManual = true)
            } else {
                it.selectSearchPlace(place)
            }
        }
    }

    override fun onAddSpotToFavorite(spot: GSSpot) {
        viewModel?.saveSpotToFavorite(spot)
    }

    override fun onRemoveSpotFromFavorite(spot: GSSpot) {
        viewModel?.removeSpotFromFavorite(spot)
    }

    override fun onResetUserToCurrentLocation() {
        viewModel?.resetUserSpotToCurrentLocation()
    }

    override fun onSpotClick(spot: GSSpot) {
        viewModel?.selectSpecificSpot(spot, isManual = true)
    }

    /**
     * Also used by the back arrow; it does not change the suggestion visibility itself.
     */
    fun collapseBottomSheetAndCloseKeyboard() {
        bottomSheetBehavior.state = STATE_COLLAPSED
        activity?.let { it.closeKeyBoard(etInput) }
    }

    /**
     * Bottom sheet behaviour that ignores nested scrolling while [isScroll] is false,
     * so the list can scroll without dragging the sheet.
     */
    class GlobalSearchBottomSheetBehaviour<V : View> : BottomSheetBehavior<V>() {

        /**
         * Starts true so the sheet can be dragged before the list has scrolled.
         */
        var isScroll: Boolean = true

        override fun onStartNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            directTargetChild: View,
            target: View,
            axes: Int,
            type: Int,
        ): Boolean {
            // Returning false means the sheet receives none of the list's nested scroll events for
            // this gesture.
            return isScroll
        }

        override fun onNestedPreScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            target: View,
            dx: Int,
            dy: Int,
            consumed: IntArray,
            type: Int,
        ) {
            // Skipping super leaves consumed untouched, so the list gets the whole dy.
            if (isScroll) {
                super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
            }
        }
    }

    companion object {

        /**
         * Pixel screen height used when there is no context.
         */
        private val defaultPeekHeight = 1800

        /**
         * A low screen of 2000 px gives 1000. A taller screen of 2000 px gives 2000 / 2.3 =
         * 869.56, truncated to 869. A null context counts as low, so the result is 1800 / 2 = 900.
         */
        fun getPeekHeight(context: Context?): Int {
            val isLowScreenHeight = context?.isLowScreenHeight() ?: true
            return if (isLowScreenHeight) (context?.let { it.screenHeightPx() } ?: defaultPeekHeight) / 2
            else ((context?.let { it.screenHeightPx() } ?: defaultPeekHeight) / 2.3f).toInt()
        }
    }
}
