/*
 * Shows the current user's gifts in a paged list. onViewCreated binds the views, fills the
 * empty-state placeholder and wires the toolbar and info clicks. It then attaches the paging
 * adapter and a load-state listener, and feeds the view model's paged flow into the adapter. The
 * listener decides which of the progress bar, empty view or list is shown, sends one analytics
 * event after a refresh has been seen, and on a refresh error shows a toast and goes back.
 * onDestroyView detaches the listener.
 */
package com.peltaza.app.gifts.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import com.peltaza.app.R
import com.peltaza.app.gifts.ui.MeGiftsViewModel
import com.peltaza.app.gifts.ui.adapter.MeGiftsPagingAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class MeGiftsFragment : Fragment(R.layout.fragment_gifts_me) {

    private val giftsViewModel: MeGiftsViewModel by viewModel()

    private lateinit var toolbar: Toolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: View
    private lateinit var emptyView: View
    private lateinit var emptyImage: ImageView
    private lateinit var emptyTitle: TextView
    private lateinit var emptyDescription: TextView
    private lateinit var infoButton: View

    /**
     * Latches to true the first time a refresh Loading state arrives, so tracking ignores the
     * initial state. Before any load, refresh is NotLoading with append not at its end, which
     * would otherwise count as the list being visible.
     */
    private var refreshWasCalled = false
    /**
     * Limits the show event to one per fragment instance; both flags are fragment fields, so they
     * survive view recreation.
     */
    private var trackEventSent = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        recyclerView = view.findViewById(R.id.recycler_view)
        progressBar = view.findViewById(R.id.progress_bar)
        emptyView = view.findViewById(R.id.empty_view)
        emptyImage = view.findViewById(R.id.image_empty)
        emptyTitle = view.findViewById(R.id.text_empty_title)
        emptyDescription = view.findViewById(R.id.text_empty_description)
        infoButton = view.findViewById(R.id.button_gifts_info)

        emptyImage.setImageResource(R.drawable.ic_gift_placeholder)
        emptyTitle.setText(R.string.me_gifts_empty_title)
        emptyDescription.setText(R.string.me_gifts_empty_description)

        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // Обработчик клика на кнопку информации
        infoButton.setOnClickListener {
            giftsViewModel.openGiftsInfo(requireActivity())
        }

        // Added only after every view is bound, because the listener writes their visibility.
        adapter.addLoadStateListener(loadStateListener)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null

        // Runs in the view lifecycle scope, so collection stops with the view; collectLatest
        // cancels an unfinished submitData when newer PagingData arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            giftsViewModel.pagedGiftsFlow.collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }
    }

    /**
     * The adapter is a fragment field that outlives the view, so the listener must be removed or
     * it would keep touching views from a destroyed layout.
     */
    override fun onDestroyView() {
        adapter.removeLoadStateListener(loadStateListener)
        super.onDestroyView()
    }

    /**
     * Created once per fragment and reused across view recreations; a clicked item's userId opens
     * that profile.
     */
    private val adapter = MeGiftsPagingAdapter(
        { userId ->
            giftsViewModel.bridge.openProfile(
                requireActivity(),
                userId,
                "pagevie_Profile_me_gifts"
            )
        }
    )

    /**
     * Slides from the absolute end edge: RIGHT in LTR, LEFT in RTL, and LTR when no context is
     * attached. Without a root view no target is added.
     */
    override fun getEnterTransition(): Any? {
        val direction = context?.resources?.configuration?.layoutDirection
        val gravity = Gravity.getAbsoluteGravity(Gravity.END, direction ?: View.LAYOUT_DIRECTION_LTR)
        return Slide(gravity).apply view@ { this@view.addTarget(this@MeGiftsFragment.view ?: return@view) }
    }

    override fun getReturnTransition(): Any? {
        val direction = context?.resources?.configuration?.layoutDirection
        val gravity = Gravity.getAbsoluteGravity(Gravity.END, direction ?: View.LAYOUT_DIRECTION_LTR)
        return Slide(gravity).apply view@ { this@view.addTarget(this@MeGiftsFragment.view ?: return@view) }
    }

    /**
     * With refresh Loading and 0 items, only the progress bar shows. With refresh NotLoading, 0
     * items and append at its end, only the empty view shows. A refresh error hides all three.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { combinedLoadStates ->
        val itemCount = adapter.itemCount
        val isError = combinedLoadStates.refresh is LoadState.Error
        val isLoading = combinedLoadStates.refresh is LoadState.Loading
        val isProgressBarVisible = isLoading && itemCount == 0
        val isEmptyViewVisible =
            combinedLoadStates.refresh is LoadState.NotLoading && itemCount == 0 && combinedLoadStates.append.endOfPaginationReached
        val isRecyclerViewVisible = !isError && !isProgressBarVisible && !isEmptyViewVisible

        if (!refreshWasCalled) {
            refreshWasCalled = isLoading
        }

        if (refreshWasCalled && !trackEventSent) {
            // With no else branch, a progress-only or error state sends nothing, and the check
            // runs again on the next state.
            when {
                isEmptyViewVisible -> {
                    giftsViewModel.trackEvent("show_gifts_Me_empty")
                    trackEventSent = true
                }

                isRecyclerViewVisible -> {
                    giftsViewModel.trackEvent("show_gifts_Me")
                    trackEventSent = true
                }
            }
        }

        progressBar.isVisible = isProgressBarVisible
        emptyView.isVisible = isEmptyViewVisible
        recyclerView.isVisible = isRecyclerViewVisible

        if (isError) {
            // Показать toast об ошибке
            Toast.makeText(
                requireContext(),
                R.string.general_error,
                Toast.LENGTH_LONG
            ).show()
            // Вернуть в предыдущее активити
            activity?.onBackPressed()
        }
    }

}
