/*
 * Renders the naming step of experience creation, where the user types a title for the item held
 * by the shared view model. The screen reads that item as Compose state, and each keystroke writes
 * a copied item back into the view model's flow. After each write it calls canNavigate with the
 * NAME route, and the item's validateName result decides whether the input shows its error style.
 * Focus changes drive the soft keyboard, and a button leaves focus and the keyboard behind before
 * opening the examples route.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.navigation.NavHostController
import androidx.navigation.navigate
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonIconGravity
import androidx.compose.ui.ExperimentalComposeUiApi
import com.galmetia.design.system.input.TextInput
import com.peltaza.app.R
import com.peltaza.app.experienceV2.ui.create.CreateExperienceNavigationRoute
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2

/**
 * The host controller is used only to open the examples route; the view model owns the item this
 * screen edits.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun NameExpCreateScreen(
    navHost: NavHostController,
    viewModelV2: CreateExperienceViewModelV2
) {
    // collectAsState makes this composable recompose whenever the view model's item changes, so
    // the field and its error flag always reflect the latest copy.
    var createExperienceItem = viewModelV2.createExperienceItem.collectAsState()
    // The controller can be null when no software keyboard is available, so every use below goes
    // through a safe call.
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    Column(
        modifier = Modifier.fillMaxSize().padding(
            top = CommonGeometry.Spacing.xl6,
            start = CommonGeometry.Spacing.xl6,
            end = CommonGeometry.Spacing.xl6
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Name your experience",
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.h1Bold,
            textAlign = TextAlign.Start,
            modifier = Modifier.fillMaxWidth().padding(
                bottom = CommonGeometry.Spacing.xl3
            )
        )
        Text(
            text = "Name it something people understand, fam",
            style = LocalAppTypography.current.b2Regular,
            color = LocalCommonColors.current.text.secondary,
            textAlign = TextAlign.Start,
            modifier = Modifier.fillMaxWidth().padding(
                bottom = CommonGeometry.Spacing.xl3
            )
        )
        // The field keeps no text of its own: a null title shows as an empty string, and each edit
        // replaces the whole item through copy. The edit then re-runs canNavigate for NAME. The
        // error flag is the inverse of validateName, and maxLength caps typed input at 60
        // characters.
        TextInput(
            inputValue = createExperienceItem.value.title ?: "",
            onValueChange = {
                viewModelV2.createExperienceItem.value = viewModelV2.createExperienceItem.value.copy(title = it)
                viewModelV2.canNavigate(CreateExperienceNavigationRoute.NAME)
            },
            placeholder = "Looking for clan in WOW off. Nexus server",
            isError = !createExperienceItem.value.validateName(),
            hint = "5 characters required",
            maxLength = 60,
            modifier = Modifier.fillMaxWidth().onFocusChanged { focusState ->
                if (focusState.hasFocus) {
                    // Gaining focus opens the keyboard, and the Done action closes it again
                    // without moving focus.
                    keyboard?.show()
                }
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(
                onDone = {
                    keyboard?.hide()
                }
            )
        )
        // Clearing focus before navigating means the field no longer holds focus or the keyboard
        // when the examples screen opens.
        AppButton(
            text = "Show examples",
            leading = painterResource(R.drawable.regular_info_circle_fill),
            iconGravity = ButtonIconGravity.Sticky,
            style = AppButtonsDefaults.outline(),
            onClick = {
                focusManager.clearFocus()
                keyboard?.hide()
                navHost.navigate("name_examples")
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = CommonGeometry.Spacing.xl6
                )
        )
    }
}
