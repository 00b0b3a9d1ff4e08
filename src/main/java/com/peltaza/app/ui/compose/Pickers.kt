package com.peltaza.app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Vertical picker over [items]: the value with its neighbours above and below. Dragging up by a
 * row's height moves to the next item, dragging down to the previous one; tapping a neighbour
 * picks it. A value not in [items] shows the first item.
 */
@Composable
fun <T> ListItemPicker(
    modifier: Modifier = Modifier,
    value: T,
    onValueChange: (T) -> Unit,
    items: List<T>
) {
    if (items.isEmpty()) return
    val index = items.indexOf(value).coerceAtLeast(0)
    val currentIndex by rememberUpdatedState(index)
    val currentOnValueChange by rememberUpdatedState(onValueChange)
    val rowHeight = with(LocalDensity.current) { RowHeight.toPx() }
    var dragged by remember { mutableStateOf(0f) }

    fun pick(newIndex: Int) {
        if (newIndex in items.indices && newIndex != currentIndex) currentOnValueChange(items[newIndex])
    }

    Column(
        modifier = modifier.draggable(
            orientation = Orientation.Vertical,
            state = rememberDraggableState { delta ->
                dragged += delta
                if (dragged <= -rowHeight) {
                    dragged = 0f
                    pick(currentIndex + 1)
                } else if (dragged >= rowHeight) {
                    dragged = 0f
                    pick(currentIndex - 1)
                }
            },
            onDragStopped = { dragged = 0f }
        ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PickerRow(items.getOrNull(index - 1), selected = false) { pick(index - 1) }
        PickerRow(items[index], selected = true) {}
        PickerRow(items.getOrNull(index + 1), selected = false) { pick(index + 1) }
    }
}

/**
 * [ListItemPicker] over the numbers of [range].
 */
@Composable
fun NumberPicker(
    modifier: Modifier = Modifier,
    value: Int,
    onValueChange: (Int) -> Unit,
    range: IntRange
) {
    ListItemPicker(modifier = modifier, value = value, onValueChange = onValueChange, items = range.toList())
}

@Composable
private fun <T> PickerRow(item: T?, selected: Boolean, onClick: () -> Unit) {
    Text(
        text = item?.toString().orEmpty(),
        modifier = Modifier
            .alpha(if (selected) 1f else 0.4f)
            .clickable(enabled = item != null, onClick = onClick)
            .padding(vertical = 8.dp),
        fontSize = if (selected) 20.sp else 16.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
    )
}

private val RowHeight = 40.dp
