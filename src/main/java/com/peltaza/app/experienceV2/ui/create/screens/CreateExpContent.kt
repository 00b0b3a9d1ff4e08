/*
 * Lays out a screen as three stacked slots inside a modal bottom sheet host that is driven by the
 * given navigator, with the top and bottom slots keeping their natural height.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalCommonColors
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.ModalBottomSheetLayout

@Composable
fun CreateExpContent(
    top: @Composable () -> Unit,
    center: @Composable () -> Unit,
    bottom: @Composable () -> Unit,
    bottomSheetNavigator: BottomSheetNavigator
) {
    // Destinations shown through bottomSheetNavigator appear over the whole column in a sheet with
    // rounded top corners only.
    ModalBottomSheetLayout(
        sheetShape = RoundedCornerShape(
            topStart = CommonGeometry.BorderRadius.l,
            topEnd = CommonGeometry.BorderRadius.l
        ),
        bottomSheetNavigator = bottomSheetNavigator
    ) {
        // The background color is read from the composition local, so it follows whatever theme
        // colors are provided above.
        Column(modifier = Modifier.background(LocalCommonColors.current.background.primary)) {
            //верхняя секция
            top()
            //центральная секция, занимает оставшуюся высоту
            Box(modifier = Modifier.weight(1F)) {
                // Wrapping the slot in a Box lets the weight apply whatever the slot emits, and
                // several children emitted by center stack on top of each other.
                center()
            }
            //нижняя секция
            bottom()
        }
    }
}
