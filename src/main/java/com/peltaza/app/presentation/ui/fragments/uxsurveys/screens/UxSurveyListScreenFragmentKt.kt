/*
 * Draws one survey screen in Jetpack Compose and reports the user's answers through callbacks.
 * SurveyListScreen stacks SurveyListContent above a bottom gradient. SurveyListContent picks a
 * layout by screen type: radio and checkbox screens become a scrolling list that starts with a
 * title row, and NPS screens become a five-column grid of cards. Radio rows pass through
 * RadioAnswerItem into CombinedSelectableLayout and CombinedSelectableContent, which adds a
 * free-text field under the selected row when the answer asks for one. Selections are held as
 * remembered answer text, with one state for the radio list and another for the grid, and every
 * click reports the answer before that state changes.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.GridCells
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyVerticalGrid
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveysScreenType
import com.peltaza.app.ui.compose.PeltazaTextStyles
import com.peltaza.app.ui.compose.SelectableCard
import com.peltaza.app.ui.compose.neutral400
import com.peltaza.app.ui.compose.primary
import com.peltaza.app.ui.compose.surfaceDark

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Size is applied before padding, so the 10dp end gap sits inside the 56dp box and the emoji gets
 * 46dp of width.
 */
@Composable
private fun AnswerIcon(emoji: String) {
    Text(
        text = emoji,
        color = surfaceDark,
        fontSize = 28.sp,
        modifier =
            Modifier
                .size(56.dp)
                .padding(end = 10.dp),
    )
}

/**
 * Wraps one answer row in a clickable card whose click hands back the same answers object it was
 * given. Card with onClick is the experimental Material overload, hence the opt-in.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun CombinedSelectableLayout(
    answers: UxSurveyResponse.Answers,
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    icon: @Composable () -> Unit,
    onClick: (UxSurveyResponse.Answers) -> Unit,
    onSelect: (UxSurveyResponse.Answers) -> Unit,
    onFocus: () -> Unit,
) {
    val shape = RoundedCornerShape(8.dp)
    Card(
        onClick = { onClick(answers) },
        modifier = modifier,
        shape = shape,
        elevation = 4.dp,
    ) {
        // icon fills the content slot at the row's end, and onSelect becomes the callback for
        // free-text edits.
        CombinedSelectableContent(answers, isSelected, onFocus, icon, onSelect)
    }
}

/**
 * The Spacer's weight only has room to grow when the parent gives this Column a bounded height;
 * otherwise the gradient sits directly under the content.
 */
@Composable
fun SurveyListScreen(
    screens: UxSurveyResponse.Screens,
    onClick: (UxSurveyResponse.Answers) -> Unit,
    npsClick: (UxSurveyResponse.Answers) -> Unit,
    onOther: (UxSurveyResponse.Answers) -> Unit,
) {
    Column {
        SurveyListContent(screens, onClick, npsClick, onOther)

        // Spacer to push the shadow to the bottom
        Spacer(modifier = Modifier.weight(1f))

        SurveyShadow()
    }
}

@Composable
fun SurveyTitle(title: String) {
    // The explicit 24.sp overrides any font size in the b5 style. Padding comes before
    // fillMaxWidth, so the text spans the full width less 16dp on each side.
    Text(
        text = title,
        modifier =
            Modifier
                .padding(16.dp)
                .fillMaxWidth(),
        fontSize = 24.sp,
        style = PeltazaTextStyles.b5,
    )
}

@Composable
fun SurveyListContent(
    screens: UxSurveyResponse.Screens,
    onClick: (UxSurveyResponse.Answers) -> Unit,
    npsClick: (UxSurveyResponse.Answers) -> Unit,
    onOther: (UxSurveyResponse.Answers) -> Unit,
) {
    // Holds the text of the chosen radio answer and stays empty until a choice is made; because
    // matching is by text, answers that share a text show as selected together.
    val selectedAnswer = remember { mutableStateOf("") }
    // One list state and one scope serve both the radio and the checkbox lists, so rows can scroll
    // their own list from click and focus handlers.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Types other than the five listed fall to the empty else branch and draw nothing inside
        // the column.
        when (screens.type) {
            UxSurveysScreenType.RADIO_REDIRECT, UxSurveysScreenType.RADIO -> {
                val answers = screens.answers ?: emptyList()
                // The header must stay the first item, because RadioAnswerItem scrolls to index +
                // 1 and any extra item placed before the answers would shift that target.
                LazyColumn(state = listState) {
                    item {
                        RadioHeader(screens)
                    }
                    itemsIndexed(answers) { index, _ ->
                        RadioAnswerItem(answers, selectedAnswer, onOther, onClick, coroutineScope, listState, index)
                    }
                    item(content = uxSurveyRadioListSpacerItem)
                }
            }
            // NPS screens do not use the shared list or selection state; the grid keeps its own
            // selection and only npsClick is called.
            UxSurveysScreenType.NPS, UxSurveysScreenType.NPS_REDIRECT -> {
                // A null title still produces a SurveyTitle, which takes its 16dp padding with
                // empty text.
                SurveyTitle(screens.title ?: "")
                NumericPointsLayout(screens.answers ?: emptyList()) { answer -> npsClick(answer) }
            }
            UxSurveysScreenType.CHECKBOX -> {
                val answers = screens.answers ?: emptyList()
                LazyColumn(state = listState) {
                    item {
                        CheckboxHeader(screens)
                    }
                    // The radio selection state is not passed to these rows. The !! makes a null
                    // answer from a row callback throw instead of reaching onClick or onOther.
                    itemsIndexed(answers) { index, _ ->
                        SurveyListItemContent(coroutineScope, listState, answers, index, { onClick(it!!) }, { onOther(it!!) })
                    }
                    item(content = uxSurveyCheckboxListSpacerItem)
                }
            }
            else -> {
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NumericPointsLayout(
    listNums: List<UxSurveyResponse.Answers>,
    onClick: (UxSurveyResponse.Answers) -> Unit,
) {
    // Separate from SurveyListContent's selection, this holds the text of the picked card.
    val selectedOption = remember { mutableStateOf("") }
    // Fixed(5) lays the answers out five per row, left to right; eleven answers, for example, give
    // rows of 5, 5 and 1.
    LazyVerticalGrid(
        cells = GridCells.Fixed(5),
        modifier = Modifier.padding(8.dp),
    ) {
        items(listNums.size) { index ->
            NumericPointsItem(listNums, selectedOption, onClick, index)
        }
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun OtherSurveyOption(
    onTextChange: (String) -> Unit,
    onFocus: () -> Unit,
) {
    // The typed text lives only here, so it is lost whenever the field leaves composition, such as
    // when its answer is deselected.
    val textState = remember { mutableStateOf("") }
    val focusRequester = FocusRequester()
    val softKeyboardController = LocalSoftwareKeyboardController.current
    // onFocusEvent calls onFocus on each focus event, losing focus included, while onFocusChanged
    // shows the soft keyboard only when focus is gained; the safe call skips this when no keyboard
    // controller is available.
    OutlinedTextField(
        value = textState.value,
        onValueChange =
            remember(onTextChange, textState) {
                { value ->
                    textState.value = value
                    // The local state is set first so the field shows the new text, and only then
                    // is the caller told.
                    onTextChange(value)
                }
            },
        modifier =
            Modifier
                .padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 16.dp)
                .focusRequester(focusRequester)
                .onFocusEvent(
                    onFocusEvent =
                        remember(onFocus) {
                            { onFocus.invoke() }
                        },
                )
                .onFocusChanged(
                    onFocusChanged =
                        remember(softKeyboardController) {
                            { state ->
                                if (state.isFocused) {
                                    softKeyboardController?.show()
                                }
                            }
                        },
                )
                .fillMaxWidth(),
        placeholder = {
            Text(
                text = "Other",
                color = neutral400,
            )
        },
        keyboardOptions =
            KeyboardOptions(
                keyboardType = KeyboardType.Text,
            ),
        shape = RoundedCornerShape(12.dp),
    )
}

/**
 * Float.POSITIVE_INFINITY as the end y makes the gradient run to the bottom edge of the 80dp box,
 * so it fades from white at the top to a faint translucent black at the bottom.
 */
@Composable
fun SurveyShadow() {
    // Shadow at the bottom
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(80.dp)
                .background(
                    Brush.linearGradient(
                        colors = listOf(Color.White, Color(0x10000000)),
                        start = Offset(0f, 0f),
                        end = Offset(0f, Float.POSITIVE_INFINITY),
                    ),
                ),
    )
}

@Composable
private fun CombinedSelectableContent(
    answer: UxSurveyResponse.Answers,
    isSelected: Boolean,
    onFocus: () -> Unit,
    content: @Composable () -> Unit,
    onOther: (UxSurveyResponse.Answers) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier =
                Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null icon leaves out the emoji box entirely, and null text shows as empty.
            answer.icon?.let { icon ->
                AnswerIcon(emoji = icon)
            }
            // The weighted text takes whatever width the icon and the trailing content leave,
            // which keeps the control pinned to the row's end.
            Text(
                text = answer.text ?: "",
                modifier = Modifier.weight(1f),
                style = PeltazaTextStyles.b5,
            )
            content()
        }

        // Free-text input is shown only for the selected answer that asks for it
        if (answer.showTextInput && isSelected) {
            // Each edit sends a copy of the answer whose text is the typed input, so the receiver
            // gets the user's words in place of the answer's label.
            OtherSurveyOption(
                onTextChange = {
                    onOther(answer.copy(text = it))
                },
                onFocus = onFocus,
            )
        }
    }
}

/**
 * Radio and checkbox headers both come down to the screen title, with null shown as empty.
 */
@Composable
private fun RadioHeader(screen: UxSurveyResponse.Screens) {
    SurveyTitle(screen.title.orEmpty())
}

@Composable
private fun CheckboxHeader(screen: UxSurveyResponse.Screens) {
    SurveyTitle(screen.title.orEmpty())
}

@Composable
private fun RadioAnswerItem(
    items: List<UxSurveyResponse.Answers>,
    lastSelectedAnswerState: MutableState<String>,
    onOther: (UxSurveyResponse.Answers) -> Unit,
    onAnswerClick: (UxSurveyResponse.Answers) -> Unit,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    index: Int,
) {
    // An index outside items throws.
    val answers = items[index]
    // The card's isSelected and the radio button's selected flag use the same test, so the text
    // field and the button always agree.
    CombinedSelectableLayout(
        answers = answers,
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 5.dp)
            .fillMaxWidth(),
        isSelected = lastSelectedAnswerState.value == answers.text,
        icon = {
            // Like the row click, this reports the answer and stores the selection, but it does
            // not scroll.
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
            // The header sits at list position zero, so answer rows start at position one.
            coroutineScope.launch { listState.scrollToItem(index + 1) }
        },
        onSelect = onOther,
        onFocus = { coroutineScope.launch { listState.animateScrollToItem(index + 1) } }
    )
}

/**
 * One grid card; the click is reported before the selection (kept by text, null as empty)
 * changes.
 */
@Composable
private fun NumericPointsItem(
    items: List<UxSurveyResponse.Answers>,
    state: MutableState<String>,
    onClick: (UxSurveyResponse.Answers) -> Unit,
    index: Int,
) {
    // index comes from the grid and must lie within items.
    val item = items[index]
    SelectableCard(
        text = item.text ?: "",
        modifier = Modifier
            .padding(horizontal = 5.dp, vertical = 8.dp)
            .fillMaxWidth(),
        isSelected = state.value == item.text,
    ) {
        onClick(item)
        state.value = item.text ?: ""
    }
}
