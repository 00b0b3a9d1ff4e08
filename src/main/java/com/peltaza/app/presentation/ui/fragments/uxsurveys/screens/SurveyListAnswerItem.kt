/*
 * Builds each answer row of a lazily listed survey screen from the answer at the item index, and
 * marks it selected when its text equals the shared last-selected text. Clicking the row or its
 * radio button reports the answer through onAnswerClick and then stores its text. A row click also
 * jumps the list to that row, and opening the free-text option animates a scroll to it. The
 * coroutine scope and list state are held so these scrolls run outside composition.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import com.peltaza.app.ui.compose.primary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function4

private class SurveyListAnswerItem(
        private val items: List<UxSurveyResponse.Answers>,
        private val lastSelectedAnswerState: MutableState<String>,
        private val onOther: (String) -> Unit,
        private val onAnswerClick: (UxSurveyResponse.Answers) -> Unit,
        private val coroutineScope: CoroutineScope,
        private val listState: LazyListState
) : Function4<LazyItemScope, Int, Composer, Int, Unit>{
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        // p2 must be a valid index into items, or this lookup throws IndexOutOfBoundsException.
        val answers = items[p2]
        // Selection is keyed by text, so two answers with equal text both show as selected. An
        // answer with null text never shows as selected, because clicking it stores an empty
        // string, which never equals null.
        CombinedSelectableLayout(
                answer = answers,
                modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 5.dp)
                        .fillMaxWidth(),
                selected = lastSelectedAnswerState.value == answers.text,
                {
                    // Unlike the row click, this reports the answer and stores the selection
                    // but does not scroll.
                    RadioButton(
                            selected = lastSelectedAnswerState.value == answers.text,
                            onClick = {
                                onAnswerClick(answers)
                                lastSelectedAnswerState.value = answers.text.orEmpty()
                            },
                            modifier = Modifier.padding(horizontal = 4.dp),
                            colors = RadioButtonDefaults.colors(
                                    selectedColor = primary
                            )
                    )
                },
                onClick = {
                    onAnswerClick(it)
                    lastSelectedAnswerState.value = answers.text.orEmpty()
                    coroutineScope.launch { listState.scrollToItem(p2) }
                },
                onOther = onOther,
                onOpen = { coroutineScope.launch { listState.animateScrollToItem(p2) } }
        )
    }
}
