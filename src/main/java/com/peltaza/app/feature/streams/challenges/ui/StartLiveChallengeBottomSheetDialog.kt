/*
 * Shows a bottom sheet where a stream creator fills up to three challenge rows and starts a live
 * challenge. onViewCreated binds the rows and closes the sheet when no challenge config is stored.
 * Otherwise it fills each row from the config in a coroutine and collects gift picks that come
 * back through the shared challenge view model. Gift picks are requested per row by opening
 * SimpleGiftHolderFragment with the row's id. The start button is enabled only while
 * getLiveChallenges yields at least one result, and the view model's cache is reset both on
 * opening and on dismissal.
 */
package com.peltaza.app.feature.streams.challenges.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.challenges.LiveChallengeDialogConfig
import com.peltaza.app.feature.streams.challenges.LiveChallengeViewModel
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeResult
import com.peltaza.app.feature.streams.widget.LiveChallengeRow
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import com.peltaza.app.ui.makeGreyscale
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class StartLiveChallengeBottomSheetDialog : BaseBottomSheetDialog() {

    override val darkModeSupport: Boolean
        get() = true

    private val liveStreamViewModel: LiveStreamViewModel by sharedViewModel()
    private val challengeViewModel: LiveChallengeViewModel by sharedViewModel()

    /**
     * Lazily read on first access, which is the start click, and falls back to -1 when the stream
     * view model has no id.
     */
    private val streamId by lazy { liveStreamViewModel.streamId ?: -1L }
    private lateinit var firstChallengeRow: LiveChallengeRow
    private lateinit var secondChallengeRow: LiveChallengeRow
    private lateinit var thirdChallengeRow: LiveChallengeRow
    private val challengeRows = ArrayList<LiveChallengeRow>()
    private lateinit var btnStartChallenge: Button

    override fun createContentView(): View {
        return layoutInflater.inflate(R.layout.fragment_livestream_challanges, null, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style is set before super.onCreateDialog so that the dialog created there uses this
        // theme.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogThemeNoFloating)
        return super.onCreateDialog(savedInstanceState)
    }


    override fun onDismiss(dialog: DialogInterface) {
        // Clears cached challenge state so the next opening starts without earlier picks.
        challengeViewModel.resetCache()
        liveStreamViewModel.trackingHelper.trackClickWithData("LiveStreamCreatorChallenges_close")
        super.onDismiss(dialog)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firstChallengeRow = view.findViewById(R.id.challenge_row_first)
        secondChallengeRow = view.findViewById(R.id.challenge_row_second)
        thirdChallengeRow = view.findViewById(R.id.challenge_row_third)
        btnStartChallenge = view.findViewById(R.id.btn_challenge_start)

        // Fully expand the bottom sheet once the dialog is resumed
        lifecycleScope.launchWhenResumed {
            // The Material sheet container is looked up only on a BottomSheetDialog; a null
            // dialog, another dialog type or a missing container skips the expansion.
            val bottomSheet = dialog?.let {
                if (it is BottomSheetDialog) {
                    it.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                } else {
                    null
                }
            } ?: return@launchWhenResumed
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        liveStreamViewModel.trackingHelper.trackPageView("LiveStreamCreatorChallenges")
        // Stays disabled until checkForStartReady finds a complete row.
        btnStartChallenge.isEnabled = false
        challengeViewModel.resetCache()

        // The list order first, second, third maps to placeholder indices 0, 1 and 2 in
        // setupLiveChallengeRows.
        challengeRows.addAll(listOf(firstChallengeRow, secondChallengeRow, thirdChallengeRow))

        // Without a stored config there are no challenges to offer.
        val challengeConfig: LiveChallengeDialogConfig = challengeViewModel.getChallengeConfig() ?: run {
            // The return stops the method here, so no rows, collectors or click handlers are set
            // up for a dismissed sheet.
            dismissAllowingStateLoss()
            return
        }

        lifecycleScope.launch {
            // config.placeholders must hold at least three entries, or index 2 throws.
            challengeRows.forEachIndexed { index, row ->
                setupLiveChallengeRows(row, challengeConfig, index)
            }
        }

        lifecycleScope.launch {
            // collectLatest cancels an unfinished updateChosenGift as soon as a newer map arrives.
            challengeViewModel.challengeGiftEmitter.collectLatest { updateChosenGift(it) }
        }

        btnStartChallenge.onSingleClick {
            // The challenges are read from the row views after the dismiss call. The start request
            // is sent only when at least one row produces a result.
            dismissAllowingStateLoss()
            val challenges = getLiveChallenges()
            if (challenges.isNotEmpty()) {
                challengeViewModel.startLiveChallenge(streamId, challenges)

                liveStreamViewModel.trackingHelper.trackClickWithData("LiveStreamCreatorChallenges_start")
            }
        }
    }

    // Fills a row with the placeholder at the given index of the config; the row stays inactive until a gift is chosen
    private suspend fun setupLiveChallengeRows(row: LiveChallengeRow, config: LiveChallengeDialogConfig, index: Int) {
        val giftId = config.placeholders[index].giftId
        // getGiftById is a suspending lookup. A missing gift is only logged, and the row is still
        // set up with a null gift.
        val gift = challengeViewModel.repository.getGiftById(giftId)
        val title = config.placeholders[index].title
        val count = config.placeholders[index].count
        if (gift == null) {
            AnalyticsLogger.logException(IllegalStateException("Gift with giftId $giftId is not present in the DB"))
        }
        row.setPickerRange(config.giftSelection)
        row.gift = gift
        row.setTextHint(title)
        row.setCounterHint(count)
        // The gift picker opens for this row; its pick comes back through challengeGiftEmitter.
        row.setOnGiftClick { rowId ->
            SimpleGiftHolderFragment().apply {
                arguments = bundleOf(".argChallengeId" to rowId)
            }.show(childFragmentManager, "SimpleGiftHolderFragment")
        }
        row.setOnTextChanged { _, _ -> checkForStartReady() }
        row.setOnUpdate { checkForStartReady() }
        // The grey icon and inactive state mark that no gift is picked yet; updateChosenGift
        // reverses both once a pick arrives.
        row.iconGift.makeGreyscale()
        row.isActive = false
    }

    // Map keys are row view ids, values are the chosen gift ids
    private suspend fun updateChosenGift(map: Map<Int, Int>) {
        Timber.i("challengeViewModel.liveChallengeGiftsEmitter.collect = " + map)
        for (row in challengeRows) {
            // Gift ids arrive as Int and are widened to Long for the lookup. Rows with no entry in
            // the map also take the else branch. For example, {idOfFirstRow: 5} updates the first
            // row with gift 5 and logs once for each of the other two rows.
            val gift = map[row.id]?.let { challengeViewModel.repository.getGiftById(it.toLong()) }
            if (gift != null) {
                row.gift = gift
                row.iconGift.clearColorFilter()
                row.isActive = true
            } else {
                AnalyticsLogger.logException(IllegalStateException("Gift with giftId null is not present in the DB"))
            }
            // The start button state is rechecked after each row, so it reflects the rows updated
            // so far.
            checkForStartReady()
        }
    }

    /**
     * Collects the rows' results in row order, skipping rows whose orNullLiveChallenge is null, so
     * the list holds between zero and three entries.
     */
    fun getLiveChallenges(): List<LiveChallengeResult> {
        val list = ArrayList<LiveChallengeResult>()
        firstChallengeRow.orNullLiveChallenge?.let {
            list.add(it)
        }
        secondChallengeRow.orNullLiveChallenge?.let {
            list.add(it)
        }
        thirdChallengeRow.orNullLiveChallenge?.let {
            list.add(it)
        }
        return list
    }

    fun checkForStartReady() {
        val challengeList = getLiveChallenges()
        // Enabled exactly when at least one row yields a challenge.
        btnStartChallenge.isEnabled = challengeList.isNotEmpty()
    }
}
