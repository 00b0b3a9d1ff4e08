/*
 * Shows the step of the experience-creation flow where the user writes a description of the
 * experience. The screen reads the item being built from the view model's state flow. Each edit
 * writes a copied item back to that flow and then asks the view model whether the DESCRIBE step
 * can move on. Showing and hiding the soft keyboard follows the input's focus. The examples button
 * drops focus and opens the "describe_examples" route.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.navigate
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonIconGravity
import androidx.compose.ui.ExperimentalComposeUiApi
import com.galmetia.design.system.input.TextInput
import com.peltaza.app.R
import com.peltaza.app.experienceV2.ui.create.CreateExperienceNavigationRoute
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2

@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun DescribeExpScreen(
    navHost: NavHostController,
    viewModelV2: CreateExperienceViewModelV2
) {
    // Collecting as state recomposes the screen whenever the view model's item changes, so each
    // write from onValueChange comes back here as the new input value and error state.
    val createExperienceItem = viewModelV2.createExperienceItem.collectAsState()
    // The controller is nullable, so each use goes through ?. and does nothing when no controller
    // is available.
    val softWareKeyboardController = LocalSoftwareKeyboardController.current
    // Only the examples button uses this, to drop focus before leaving the screen; losing focus
    // also triggers the hide branch of onFocusChanged.
    val focusManager = LocalFocusManager.current

    // Padding is set on the start, top and end only, so nothing is added at the bottom.
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(
                start = CommonGeometry.Spacing.xl6,
                top = CommonGeometry.Spacing.xl6,
                end = CommonGeometry.Spacing.xl6
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = CommonGeometry.Spacing.xl3),
            text = "What’s your goal for this experience?",
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.h1Bold,
            textAlign = TextAlign.Start
        )

        // A null description is shown as an empty string, and isError re-runs validateDescription
        // on every recomposition. The edit handler replaces the whole item with a copy so the flow
        // gets a new value. It then calls canNavigate after that write, so the check sees the text
        // just typed.
        TextInput(
            inputValue = createExperienceItem.value.description ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { focusState ->
                    if (focusState.hasFocus) softWareKeyboardController?.show()
                    else softWareKeyboardController?.hide()
                }
                .height(150.dp),
            isError = !createExperienceItem.value.validateDescription(),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(
                onDone = {
                    softWareKeyboardController?.hide()
                }
            ),
            hint = "10 characters required",
            placeholder = "Find a like-minded people…",
            maxLength = 500,
            onValueChange = { selectedKeyWord ->
                viewModelV2.createExperienceItem.value = viewModelV2.createExperienceItem.value.copy(
                    description = selectedKeyWord
                )
                viewModelV2.canNavigate(CreateExperienceNavigationRoute.DESCRIBE)
            }
        )

        // Focus is cleared and the keyboard hidden before navigating. Since every keystroke was
        // already written to the view model, the typed description is kept when the user leaves
        // for the examples route.
        AppButton(
            text = "Show examples",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = CommonGeometry.Spacing.xl6),
            style = AppButtonsDefaults.outline(),
            leading = painterResource(R.drawable.regular_info_circle_fill),
            iconGravity = ButtonIconGravity.Sticky,
            onClick = {
                focusManager.clearFocus()
                softWareKeyboardController?.hide()

                navHost.navigate("describe_examples")
            }
        )
    }
}
