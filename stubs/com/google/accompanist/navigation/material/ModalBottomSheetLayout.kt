// Stand-in for accompanist navigation-material's ModalBottomSheetLayout (no build for Compose 1.0, see
// BottomSheetNavigator.kt): material's ModalBottomSheetLayout driven by the navigator's sheet state. It shows the
// navigator's top sheet entry while the back stack has one and hides when it is popped; a sheet hidden through its
// state (a swipe, the scrim, the app's hide()) pops its entry.
package com.google.accompanist.navigation.material

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ModalBottomSheetLayout(
    bottomSheetNavigator: BottomSheetNavigator,
    modifier: Modifier = Modifier,
    sheetShape: Shape = MaterialTheme.shapes.large,
    content: @Composable () -> Unit
) {
    val sheet = bottomSheetNavigator.sheet
    val sheetState = bottomSheetNavigator.sheetState
    LaunchedEffect(sheet?.entry) {
        if (sheet == null) {
            sheetState.hide()
        } else {
            launch { sheetState.show() }
            snapshotFlow { sheetState.isVisible }.dropWhile { !it }.first { !it }
            sheet.pop()
        }
    }
    androidx.compose.material.ModalBottomSheetLayout(
        // material's layout needs a sheet with a height even when there is nothing to show.
        sheetContent = { if (sheet == null) Spacer(Modifier.height(1.dp)) else key(sheet.entry) { sheet.content(this) } },
        modifier = modifier,
        sheetState = bottomSheetNavigator.sheetState,
        sheetShape = sheetShape,
        content = content
    )
}
