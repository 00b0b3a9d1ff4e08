/*
 * Composable selection controls: two checkbox rows that show a checked flag the caller holds, and
 * three cards that mark selection through background color and elevation. The two rows,
 * AppSelectableCard and SelectableCard keep no state, so the caller must flip its own flag in
 * onClick before the visuals change. CheckBoxCard keeps its own checked state and reports each new
 * value through onCheckedChange.
 */
package com.peltaza.app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.selection.AppCheckbox

/**
 * The whole row and the checkbox both call the same onClick, so a tap anywhere in the row counts
 * as a toggle; checked is only displayed and never changed here. SpaceBetween puts the label at
 * the start edge and the checkbox at the end.
 */
@Composable
fun AppCheckboxWithStartText(
    text: String,
    checked: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = CommonGeometry.Size.m)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {

        // The row aligns children to the top, but the label overrides that to center itself
        // against the checkbox height.
        Text(
            text = text,
            modifier = Modifier.align(Alignment.CenterVertically),
            style = LocalAppTypography.current.b1Regular
        )
        AppCheckbox(
            state = ToggleableState(checked),
            onClick = onClick
        )
    }

}

/**
 * Same layout and click handling as AppCheckboxWithStartText, but with the checkbox first and the
 * label in the secondary text color.
 */
@Composable
fun AppCheckboxWithText(
    text: String,
    checked: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = CommonGeometry.Size.m)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        AppCheckbox(
            state = ToggleableState(checked),
            onClick = onClick
        )

        Text(
            text = text,
            modifier = Modifier.align(Alignment.CenterVertically),
            style = LocalAppTypography.current.b1Regular,
            color = LocalCommonColors.current.text.secondary
        )
    }
}

/**
 * A selected card drops to 0.dp elevation and takes the accent color, while an unselected one uses
 * the overlay background at 2.dp. When content is null the card draws empty.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AppSelectableCard(
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: (@Composable () -> Unit)? = null
) {
    val shape =
        RoundedCornerShape(CommonGeometry.BorderRadius.xl)
    val elevation = if (isSelected) 0.dp else 2.dp
    val color = when (isSelected) {
        true -> LocalCommonColors.current.accent.primary
        false -> LocalCommonColors.current.background.overlay
    }

    Card(
        onClick = onClick,
        shape = shape,
        backgroundColor = color,
        elevation = elevation,
        modifier = modifier
    ) {
        content?.invoke()
    }
}


@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CheckBoxCard(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = PeltazaTextStyles.b5,
    elevation: Dp = 6.dp,
    isSelected: Boolean = false,
    onCheckedChange: (isChecked: Boolean) -> Unit
) {
    // isSelected is read only on first composition. After that the card owns the value, so the
    // caller learns of changes only through onCheckedChange.
    val isChecked = remember { mutableStateOf(isSelected) }
    val shape = RoundedCornerShape(8.dp)
    // A tap on the card flips the local state first and then reports it, so false becomes true and
    // onCheckedChange(true) is called.
    Card(
        onClick = {
            isChecked.value = !isChecked.value
            onCheckedChange(isChecked.value)
        },
        shape = shape,
        elevation = elevation,
        modifier = modifier
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val padding = 16.dp
            // weight(1F) gives the label all the width the checkbox leaves free, which keeps the
            // checkbox at the end edge. The label has no end padding because the checkbox's own
            // padding supplies that gap.
            Text(
                text = text,
                modifier = Modifier
                    .weight(1F)
                    .padding(
                        start = padding,
                        top = padding,
                        bottom = padding
                    ),
                style = textStyle
            )
            // Unlike a card tap, this callback receives the checkbox's proposed value before the
            // local state is set to it.
            Checkbox(
                checked = isChecked.value,
                onCheckedChange = { newState ->
                    onCheckedChange(newState)
                    isChecked.value = newState
                },
                modifier = Modifier.padding(padding),
                colors = CheckboxDefaults.colors(checkedColor = primary)
            )
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SelectableCard(
    text: String,
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(8.dp)
    // A selected card flattens just as in AppSelectableCard, but an unselected one sits at 6.dp.
    // Its colors come from outside LocalCommonColors.
    val elevation = if (isSelected) 0.dp else 6.dp

    val color = when (isSelected) {
        true -> primaryDark
        false -> MaterialTheme.colors.surface
    }

    Card(
        onClick = { onClick() },
        shape = shape,
        backgroundColor = color,
        elevation = elevation,
        modifier = modifier
    ) {
        Text(
            text = text,
            fontSize = 17.sp,
            textAlign = TextAlign.Center,
            style = PeltazaTextStyles.b5,
            color = if (isSelected) surface else surfaceDark,
            modifier = Modifier.padding(
                vertical = 19.dp,
                horizontal = 24.dp
            )
        )
    }
}
