/*
 * Draws one survey answer as a column: a padded row with the optional emoji icon, the answer text
 * and caller-supplied trailing content, with a free-text field below it when needed. Typed text
 * goes back through onOther as a copy of the answer, and focusing the field reaches onOpen.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import com.peltaza.app.ui.compose.PeltazaTextStyles

internal class UxSurveyListScreenFragmentKtCombinedSelectableLayout2(
    private val answer: UxSurveyResponse.Answers,
    private val isSelected: Boolean,
    private val onOpen: () -> Unit,
    private val content: @Composable () -> Unit,
    private val onOther: (UxSurveyResponse.Answers) -> Unit,
) : Function2<Composer, Int, Unit> {
    @Composable
    override operator fun invoke(composer: Composer, changed: Int) {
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
                // A null icon draws nothing, so the text starts at the row's left edge.
                answer.icon?.let { icon ->
                    AnswerIcon(emoji = icon)
                }
                // A null text shows as empty, and weight 1f takes the spare width so the trailing
                // content sits at the row's right end.
                Text(
                    text = answer.text ?: "",
                    modifier = Modifier.weight(1f),
                    style = PeltazaTextStyles.B5,
                )
                content()
            }

            // Free-text input is shown only for the selected answer that asks for it
            if (answer.showTextInput && isSelected) {
                OtherSurveyOption(
                    onValueChange = {
                        onOther(answer.copy(text = it))
                    },
                    onOpen = onOpen,
                )
            }
        }
    }
}
