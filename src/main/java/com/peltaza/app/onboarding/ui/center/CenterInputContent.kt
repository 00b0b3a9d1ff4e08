/*
 * Renders the onboarding center step's text field in two forms: a plain field, and a field with a
 * tag list above it. Both wrap their content in FullContentScreen with keyboard padding and hand
 * the same info text and formatter through. A shared private helper maps the state's value, error,
 * hint and limits onto TextInput. Each edit goes up through onValueChange, and the field shows
 * only the state's input, so the caller must feed the new text back through state.
 */
package com.peltaza.app.onboarding.ui.center

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.peltaza.app.onboarding.utils.UserPatternFormatter
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.input.TextInput
import com.galmetia.design.system.tags.TagContainer
import com.google.accompanist.insets.imePadding

@Composable
internal fun CenterExperienceInputContent(
    center: CenterState.InputWithTags,
    formatProvider: UserPatternFormatter,
    onValueChange: (String) -> Unit,
) {
    // The same scroll state drives the column's scrolling and whether the additional text shows,
    // so both must keep using this one instance.
    val scrollState = rememberScrollState()
    // The nested Input supplies both the screen's info text and every field property, so this
    // variant draws the same field as CenterInputContent.
    val inputs = center.input
    FullContentScreen(
        modifier = Modifier.imePadding(),
        infoText = inputs.infoText,
        formatProvider = formatProvider,
        shouldShowAdditional = scrollState.isScrolled(),
    ) {
        // Tags and field sit in one scrolling column, so they scroll together as a unit.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl6),
            horizontalAlignment = Alignment.Start,
        ) {
            val tags = center.tags
            // Tags always take the default tag style from the current global theme.
            val theme = LocalGlobalTheme.current.tagTheme.default
            TagContainer(tags = tags, theme = theme)
            CenterTextInput(
                inputs = inputs,
                onValueChange = onValueChange,
            )
        }
    }
}

/**
 * Here the state is itself the Input and goes straight to the field, with no tags or scroll
 * column.
 */
@Composable
internal fun CenterInputContent(
    center: CenterState.Input,
    formatProvider: UserPatternFormatter,
    onValueChange: (String) -> Unit,
) {
    FullContentScreen(
        modifier = Modifier.imePadding(),
        infoText = center.infoText,
        formatProvider = formatProvider,
    ) {
        CenterTextInput(
            inputs = center,
            onValueChange = onValueChange,
        )
    }
}

/**
 * A null input shows as an empty field; with a null error the field is not flagged.
 */
@Composable
private fun CenterTextInput(
    inputs: CenterState.Input,
    onValueChange: (String) -> Unit,
) {
    // An error, when present, flags the field and replaces the hint, so the hint only shows while
    // error is null.
    TextInput(
        inputValue = inputs.input.orEmpty(),
        isError = inputs.error != null,
        label = inputs.label,
        placeholder = inputs.placeholder,
        hint = inputs.error ?: inputs.hint,
        maxLines = inputs.maxLines,
        maxLength = inputs.maxLength,
        onValueChange = onValueChange,
    )
}
