/*
 * Renders one survey answer row inside a lazy list, pairing the answer at the given index with a
 * saved checked flag. The row and its checkbox both flip that flag and report the answer through
 * onClick. The row tap and the last callback scroll the list so the answer stays in view, and
 * onOther is handed on unchanged.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import com.peltaza.app.ui.compose.primary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun LazyItemScope.SurveyListItemContent(
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    items: List<Any?>,
    index: Int,
    onClick: (UxSurveyResponse.Answers?) -> Unit,
    onOther: (UxSurveyResponse.Answers?) -> Unit
) {
    // The cast throws if the item at index is not an answer, so the list passed in must hold only
    // answers at the indices this is called with.
    val answers: UxSurveyResponse.Answers = items[index] as UxSurveyResponse.Answers
    // Selection starts unchecked and is saved, so it survives the item leaving composition.
    val checked = rememberSaveable { mutableStateOf(false) }

    // Arguments are positional: answer, row modifier, current checked state, checkbox slot, row
    // tap handler, onOther, then a scroll-only callback.
    CombinedSelectableLayout(
        answers,
        Modifier
            .padding(horizontal = 16.dp, vertical = 5.dp)
            .fillMaxWidth(),
        checked.value,
        {
            // The checkbox ignores the Boolean it is given and negates the saved flag, so it
            // shares one source of truth with the row tap.
            Checkbox(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .clickable { onClick(answers) },
                checked = checked.value,
                onCheckedChange = { _: Boolean -> checked.value = !checked.value; onClick(answers) },
                colors = CheckboxDefaults.colors(
                    checkedColor = primary,
                )
            )
        },
        {
            // Toggling here keeps the row tap in step with the checkbox state.
            checked.value = !checked.value
            onClick(answers)
            // Keep the selected answer in view; the header sits at list position zero.
            coroutineScope.launch { listState.animateScrollToItem(index + 1) }
        },
        onOther,
        {
            // Only scrolls, with no toggle or onClick; for index 2 it animates to list position 3.
            coroutineScope.launch { listState.animateScrollToItem(index + 1) }
        }
    )
}
