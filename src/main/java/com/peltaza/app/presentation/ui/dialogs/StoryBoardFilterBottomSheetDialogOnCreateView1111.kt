/*
 * Column-scoped composable body that draws the filter sheet: a Box on the theme's primary
 * background holds a Column with the title, gender and geo sections. The gender and geo lists come
 * from the dialog's LiveData, observed as Compose state, so each new value recomposes those
 * sections. On first composition it animates the modal sheet to Expanded.
 */
package com.peltaza.app.presentation.ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView

import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.ui.pxToDp
import com.peltaza.app.ui.screenHeightPx

class StoryBoardFilterBottomSheetDialogOnCreateView1111(
    private val dialog: StoryBoardFilterBottomSheetDialog,
    private val bottomSheetScaffoldState: ModalBottomSheetState,
    private val view: ComposeView,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        columnScope: ColumnScope,
        composer: Composer,
        changed: Int
    ) {
        // The body is a composable lambda, so it can be invoked with the caller's composer and
        // change flags passed through unchanged.
        val content: @Composable ColumnScope.() -> Unit = {
            Box(
                modifier = Modifier.background(
                    LocalCommonColors.current.background.primary
                ),
                contentAlignment = Alignment.TopStart
            ) {

                // Holds null while the LiveData has no value, and the components receive that
                // nullable list as it stands.
                val genderItems by dialog.genderFilters.observeAsState()
                val geoItems by dialog.geoFilters.observeAsState()

                // The constant key launches the expand animation once, when this content enters
                // composition, and not again on recomposition; it is cancelled if the content
                // leaves.
                LaunchedEffect(null) {
                    bottomSheetScaffoldState.animateTo(
                        ModalBottomSheetValue.Expanded
                    )
                }
                // The height is 80% of the screen height in pixels, truncated and converted to dp;
                // a 2000 px screen gives 1600 px before conversion.
                Column(
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier.Companion
                        .height(
                            view.context.pxToDp(
                                (view.context.screenHeightPx() * 0.8f).toInt()
                            )
                        )
                        .padding(horizontal = CommonGeometry.Spacing.xl3)
                ) {
                    dialog.TitleComponent()
                    dialog.GenderComponent(
                        genderItems = genderItems
                    )

                    dialog.GeoComponent(
                        geoItems = geoItems
                    )
                }
            }
        }
        // A composable lambda compiles to a function that also takes the composer and the change flags
        @Suppress("UNCHECKED_CAST")
        (content as Function3<ColumnScope, Composer, Int, Unit>).invoke(columnScope, composer, changed)
    }
}
