/*
 * Handles the follow-up to skipping a card. It counts the card, logs the skip and shows the
 * rollback control. For a missed match it also decides whether to show and track the rollback
 * hint. That decision is held in two BooleanRef flags, which are passed to ShowRollbackHintWork on
 * the main dispatcher.
 */
package com.peltaza.app.finder

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.data.model.pojo.finder.UserCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import timber.log.Timber

class SkipCompletionHandler(
    private val viewModel: FinderViewModel,
    private val userCard: UserCard
) {

    operator fun invoke(result: Result<*>) {
        viewModel.counterCard.incrementAndGet()
        AnalyticsLogger.trackEvent("finder_skip")
        viewModel.uiStates.value = FinderViewModel.FinderUIState.RollBackVisibility(true)

        val isOnlyHintOnFinder = viewModel.preferencesHelper.getFunnelSettings().isOnlyHintOnFinder
        val isMissedMatch = userCard.isMissedMatch()

        Timber.tag("missed_match").i(
            "missedMatch = %s, isOnlyHintOnFinder() = %s",
            isMissedMatch,
            isOnlyHintOnFinder
        )

        if (isMissedMatch) {
            val isShowRollbackTooltipBool = Ref.BooleanRef()
            val isNeedTrackHint = Ref.BooleanRef()

            // With the hint-only funnel setting, the tooltip is shown but not tracked. Otherwise
            // it follows the stored rollback_tooltip flag, which defaults to true.
            if (isOnlyHintOnFinder) {
                isShowRollbackTooltipBool.element = true
                isNeedTrackHint.element = false
            } else {
                val isShowRollbackTooltipBool_tmp =
                    viewModel.interactor.preferencesHelper.sharedPreferences.getBoolean("rollback_tooltip", true)
                // When the stored flag is false, both refs keep their default of false, so the
                // hint work receives false for both flags.
                if (isShowRollbackTooltipBool_tmp) {
                    MissedMatchPrefsReset(viewModel.interactor.preferencesHelper)
                    isShowRollbackTooltipBool.element = isShowRollbackTooltipBool_tmp
                    isNeedTrackHint.element = true
                }
            }

            viewModel.viewModelScope.launch(Dispatchers.Main) {
                ShowRollbackHintWork(viewModel, isShowRollbackTooltipBool, isNeedTrackHint).run()
            }
        }
    }
}
