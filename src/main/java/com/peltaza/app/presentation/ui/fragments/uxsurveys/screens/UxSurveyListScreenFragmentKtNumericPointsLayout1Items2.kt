/*
 * Draws the answer at a lazy list index as a full-width padded SelectableCard. Selection is shared
 * through one MutableState holding answer text: a card is highlighted when that text equals its
 * own. For example, the value "3" highlights only the card reading "3", and cards with equal text
 * highlight together.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import com.peltaza.app.ui.compose.SelectableCard

internal class UxSurveyListScreenFragmentKtNumericPointsLayout1Items2(
    private val items: List<UxSurveyResponse.Answers>,
    private val state: MutableState<String>,
    private val onClick: (UxSurveyResponse.Answers) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Composable
    override operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // The index comes from the lazy list and must lie within items, or the lookup throws.
        val item = items[index]
        SelectableCard(
            text = item.text ?: "",
            modifier = Modifier
                .padding(horizontal = 5.dp, vertical = 8.dp)
                .fillMaxWidth(),
            isSelected = state.value == item.text,
        ) {
            // The caller is told before the shared text changes; a null text stores an empty
            // string, which no null-text card matches.
            onClick(item)
            state.value = item.text ?: ""
        }
    }
}
