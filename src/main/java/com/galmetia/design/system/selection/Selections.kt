/*
 * Wraps the Material checkbox, radio button, switch and tri-state checkbox so that their default
 * colors come from the theme in LocalGlobalTheme. Each wrapper passes its arguments to the
 * Material component unchanged. The caller owns the selection state and updates it in the
 * callback. The theme is read only when the caller leaves colors at the default, so passing colors
 * replaces the themed ones entirely.
 */
package com.galmetia.design.system.selection

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxColors
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonColors
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.TriStateCheckbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.state.ToggleableState
import com.galmetia.design.system.LocalGlobalTheme

/**
 * Two-state checkbox. The box shows only the checked value it is given, so it stays unchanged
 * unless the caller stores the new value from onCheckedChange. The default interactionSource is
 * remembered at each call site, so press state survives recomposition.
 */
@Composable
fun AppCheckbox(
    modifier: Modifier = Modifier,
    checked: Boolean,
    enabled: Boolean = true,
    colors: CheckboxColors = CheckboxDefaults.colors(
        checkedColor = LocalGlobalTheme.current.checkboxTheme.boxActiveColor,
        uncheckedColor = LocalGlobalTheme.current.checkboxTheme.boxDefaultColor,
        checkmarkColor = LocalGlobalTheme.current.checkboxTheme.markColor,
    ),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onCheckedChange: (Boolean) -> Unit,
) {
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        colors = colors,
    )
}

/**
 * Keeping only one button selected in a group is left to the caller. Only the selected and
 * unselected colors come from radioTheme; the disabled color keeps the Material default.
 */
@Composable
fun AppRadioButton(
    modifier: Modifier = Modifier,
    selected: Boolean,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: RadioButtonColors = RadioButtonDefaults.colors(
        selectedColor = LocalGlobalTheme.current.radioTheme.boxActiveColor,
        unselectedColor = LocalGlobalTheme.current.radioTheme.boxDefaultColor,
    ),
    onClick: () -> Unit,
) {
    RadioButton(
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        colors = colors,
    )
}

/**
 * The theme's knob colors fill the Material thumb slots and its track colors fill the track slots,
 * for both the checked and unchecked states.
 */
@Composable
fun AppSwitch(
    modifier: Modifier = Modifier,
    checked: Boolean,
    enabled: Boolean = true,
    colors: SwitchColors = SwitchDefaults.colors(
        checkedThumbColor = LocalGlobalTheme.current.switchTheme.knobActiveColor,
        checkedTrackColor = LocalGlobalTheme.current.switchTheme.trackActiveColor,
        uncheckedThumbColor = LocalGlobalTheme.current.switchTheme.knobColor,
        uncheckedTrackColor = LocalGlobalTheme.current.switchTheme.trackColor,
    ),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onCheckedChange: (Boolean) -> Unit,
) {
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        colors = colors,
    )
}

/**
 * This overload is chosen when state is a ToggleableState instead of a Boolean. onClick carries no
 * new value, so the caller picks the next state, for example Indeterminate to On.
 */
@Composable
fun AppCheckbox(
    modifier: Modifier = Modifier,
    state: ToggleableState,
    enabled: Boolean = true,
    colors: CheckboxColors = CheckboxDefaults.colors(
        checkedColor = LocalGlobalTheme.current.checkboxTheme.boxActiveColor,
        uncheckedColor = LocalGlobalTheme.current.checkboxTheme.boxDefaultColor,
        checkmarkColor = LocalGlobalTheme.current.checkboxTheme.markColor,
    ),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onClick: () -> Unit,
) {
    // Uses the same checkboxTheme defaults as the two-state overload, so both overloads look
    // alike.
    TriStateCheckbox(
        state = state,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        colors = colors,
    )
}
