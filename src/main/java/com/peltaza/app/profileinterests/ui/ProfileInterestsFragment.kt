/*
 * Builds an editable list of interest sections from the view model's interest list, adding a title
 * view and rows of chips for each section. Chip clicks change the view model's selectedInterest
 * map directly. The view model answers with UI states that update title counts, enable the done
 * button, show a max-count toast or close the screen. Loading starts at the end of onViewCreated,
 * after the collectors and the observer are attached. When the view is destroyed, onClose receives
 * whether the user confirmed a discard.
 */
package com.peltaza.app.profileinterests.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.profileinterests.entity.InterestEntity
import com.peltaza.app.ui.animAlpha
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.showToast
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.chip.ChipGroup
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProfileInterestsFragment : Fragment(R.layout.fragment_profile_interests) {

    /**
     * Set only by newInstance and held only as a property, not in the arguments bundle, so a
     * fragment rebuilt from its arguments alone has no callback.
     */
    var onClose: ((Boolean) -> Unit)? = null
    val viewModel by viewModel<ProfileInterestsViewModel>()

    lateinit var interestsGroupView: ViewGroup
    lateinit var interestProgress: ProgressBar
    lateinit var interestDoneButton: AppCompatButton

    /**
     * Becomes true only through the discard dialog's positive button, so any other exit reports
     * false to onClose.
     */
    var onDiscard: Boolean = false

    /**
     * A single transition is shared by every render of the list. When it ends, it stops and hides
     * the progress bar and calls animAlpha(true, 150L) on the done button, so the button changes
     * only after the layout animation finishes.
     */
    val interestTransition : AutoTransition by lazy {
        val tr = AutoTransition()
        tr.addListener(object : TransitionListenerAdapter() {
            override fun onTransitionEnd(transition: Transition) {
                interestProgress.isIndeterminate = false
                interestProgress.gone()
                interestDoneButton.animAlpha(true, 150L)
            }
        })

        tr
    }

    /**
     * onClose runs before the superclass call, each time the view is destroyed, and not only after
     * a discard.
     */
    override fun onDestroyView() {
        onClose?.invoke(onDiscard)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sends a fixed event name on every view creation, whatever pageView holds.
        viewModel.trackService.trackEvent("pageview_EditProfileInterests").enqueue(TrackingRequestCallback)
        // Falls back to "EditProfileInterests" when there are no arguments or the key is absent;
        // the value builds the tracking names and is passed to sendInterests.
        val pageView = arguments?.getString(ARG_PAGE_VIEW) ?: "EditProfileInterests"

        interestsGroupView = view.findViewById(R.id.interests_group_view)
        val interestTitle: TextView = view.findViewById(R.id.interest_info_title)
        val interestDesc: TextView = view.findViewById(R.id.interest_info_description)
        interestProgress = view.findViewById(R.id.interest_progress)
        interestDoneButton = view.findViewById(R.id.done_btn)

        interestDoneButton.onSingleClick {
            viewModel.sendInterests(pageView)
        }

        val interestClose = view.findViewById<View>(R.id.interest_close)
        interestClose.onSingleClick {
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(requireContext().getString(R.string.profile_interest_discard_confirm))
            // onDiscard is set before the back press so that onDestroyView reports true. With the
            // default pageView, the tracked name is "click_EditProfileInterests_back".
            builder.setPositiveButton(R.string.discard) { dialog, which ->
                onDiscard = true
                viewModel.onTrackingInterests("click_"+pageView+"_back")
                activity?.onBackPressed()
            }
            builder.setNegativeButton(R.string.cancel) { dialog, which ->
                dialog.dismiss()
            }
            builder.show()

        }

        // Runs in the view's lifecycle scope. debounce(350) drops emissions that are followed by
        // another within 350 ms, so only the last list of a burst renders. A null list, meaning
        // nothing is loaded yet, is skipped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.profileInterestsStateFlow.debounce(350).collectLatest {
                if (it == null) return@collectLatest


                (this@ProfileInterestsFragment.view as? ViewGroup)?.let { root ->
                    TransitionManager.beginDelayedTransition(root, interestTransition)
                }

                // Entities become views in list order, so a section title appears above the chip
                // block that follows it. Entity types other than these two add nothing.
                it.forEach { item ->
                    when (item) {
                        is InterestEntity.InterestSectionTitle -> {
                            // Margins are 16dp at the start and 24dp at the top, and fall back to
                            // 0 if the fragment has no context.
                            val sectionTitle = TextView(context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    setMargins(
                                        this@ProfileInterestsFragment.context?.dpToPx(16f) ?: 0,
                                        this@ProfileInterestsFragment.context?.dpToPx(24f) ?: 0,
                                        0,
                                        0
                                    )
                                }

                                setTextColor(Color.BLACK)
                                textSize = 17F
                                typeface = Typeface.DEFAULT_BOLD
                            }

                            updateSectionTitleText(item.title, item.selectedCount, sectionTitle)
                            // The tag is the section key, so onResultInterests can find this view
                            // with findViewWithTag and rewrite its count.
                            sectionTitle.tag = item.sectionKey

                            interestsGroupView.addView(sectionTitle)
                        }
                        is InterestEntity.InterestSection -> {
                            // Each chunk of five becomes its own ChipGroup row. For example, 12
                            // interests give rows of 5, 5 and 2.
                            val rows = item.items.chunked(5)

                            val interestsGroup = InterestsGroupView(interestsGroupView.context)
                            interestsGroupView.addView(interestsGroup)

                            interestsGroup.sectionKey = item.sectionKey
                            // Toggles the interest in the selection; returns whether it ended up selected
                            interestsGroup.onClick = callback@ { sectionKey, interestId ->
                                if (viewModel.selectedInterest.containsKey(sectionKey)) {
                                    // The map can hold the key while its value is null. In that
                                    // case the add branch stores an empty list instead of the id.
                                    val selected = viewModel.selectedInterest[sectionKey]
                                    if (selected != null && selected.contains(interestId)) {
                                        // A removal never consults checkOnMaxCount. The callback
                                        // then falls through to false, meaning the interest is now
                                        // unselected.
                                        selected.remove(interestId)
                                        if (selected.isEmpty()) {
                                            viewModel.selectedInterest.remove(sectionKey)
                                        }
                                        viewModel.onSelectedUpdate(sectionKey)
                                        viewModel.selectedInterest[sectionKey] = selected
                                        viewModel.checkOnMinCount()
                                    } else if (!viewModel.checkOnMaxCount()) {
                                        selected?.add(interestId)
                                        viewModel.onSelectedUpdate(sectionKey)
                                        viewModel.selectedInterest[sectionKey] = selected ?: ArrayList()
                                        viewModel.checkOnMinCount()
                                        return@callback true
                                    }
                                } else if (!viewModel.checkOnMaxCount()) {
                                    // The first pick in a section creates a new single-element
                                    // list under its key.
                                    viewModel.selectedInterest[sectionKey] = mutableListOf(interestId)
                                    viewModel.onSelectedUpdate(sectionKey)
                                    viewModel.checkOnMinCount()
                                    return@callback true
                                }
                                return@callback false
                            }

                            rows.forEach { items ->
                                val chipGroup = ChipGroup(interestsGroup.context, null)
                                // 8dp is used both between chips and as top padding separating the
                                // rows.
                                chipGroup.chipSpacingHorizontal = interestsGroup.context.dpToPx(8f)
                                chipGroup.setPadding(0, interestsGroup.context.dpToPx(8f), 0, 0)
                                interestsGroup.rootChipGroup.addView(chipGroup)

                                items.forEach {
                                    val chip = interestsGroup.chipViewBinder.createInterestChipView()
                                    chip.isCheckable = true
                                    // The initial checked state comes from the entity, not from
                                    // selectedInterest.
                                    chip.isChecked = it.selected
                                    chip.text = "${it.icon} ${it.title}"
                                    // The id is the entity id converted with Long.toInt, which
                                    // keeps only the low 32 bits.
                                    chip.id = it.id.toInt()
                                    // All chips in a section share their group's checkListener.
                                    chip.setOnCheckedChangeListener(interestsGroup.checkListener)
                                    chipGroup.addView(chip)
                                }
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.maxInterestStateFlow.collectLatest {
            }
        }

        // Observed with the view's lifecycle, so states stop arriving after onDestroyView.
        viewModel.profileInterestsUiLiveData.observe(viewLifecycleOwner,::onResultInterests)

        // Called last so that the first emitted list and states reach the collectors and the
        // observer set up above.
        viewModel.loadProfileInterests()
    }

    private fun onResultInterests(state: ProfileInterestsUiState) {
        // Close leaves the screen (after a send, or when nothing could be loaded); the counts go
        // to the section titles; the done button follows whether anything is picked.
        when (state) {
            is ProfileInterestsUiState.Close -> activity?.onBackPressed()
            is ProfileInterestsUiState.OnUpdateSelectedCount -> {
                // The base title text comes from the current interest list. The method returns
                // without change if the list is null or holds no title for that section key.
                val title = viewModel.profileInterestsStateFlow.value
                    ?.filterIsInstance<InterestEntity.InterestSectionTitle>()
                    ?.firstOrNull { it.sectionKey == state.sectionKey } ?: return
                interestsGroupView.findViewWithTag<TextView>(state.sectionKey)
                    ?.let { updateSectionTitleText(title.title, state.selected, it) }
            }
            is ProfileInterestsUiState.OnMaxSelected ->
                showToast(requireContext(), getString(R.string.profile_interest_max_selected, state.maxCount))
            is ProfileInterestsUiState.OnMinSelected -> interestDoneButton.isEnabled = state.enableSaveButton
        }
    }

    /**
     * Appends the count in parentheses unless it is zero. For example, "Music" with 3 becomes
     * "Music (3)", and with 0 stays "Music".
     */
    fun updateSectionTitleText(title: String, selectedCount: Int, view: TextView) {
        val selectedText = if (selectedCount != 0) " ($selectedCount)" else null
        view.text = selectedText?.let { "$title$it" } ?: title
    }

    companion object {

        /**
         * pageView goes into the arguments bundle, while onClose is only assigned to the new
         * instance's property.
         */
        fun newInstance(pageView: String = "EditProfileInterests", onClose:((Boolean) -> Unit)? = null): ProfileInterestsFragment {
            val profileInterestsFragment = ProfileInterestsFragment()
            profileInterestsFragment.arguments =  bundleOf(ARG_PAGE_VIEW to pageView)
            profileInterestsFragment.onClose = onClose
            return profileInterestsFragment
        }

        private const val ARG_PAGE_VIEW = "page_view"
    }
}
