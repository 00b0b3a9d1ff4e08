/*
 * Wraps Material's AlertDialog in the design system's colours, typography, corner radius and
 * ghost-style buttons. The overload that takes resource IDs resolves each string with
 * stringResource and passes the results to the String overload, which builds the actual dialog.
 * Every callback defaults to a no-op.
 */
package com.galmetia.design.system.dialog

import androidx.annotation.StringRes
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults

/**
 * The confirm and dismiss labels default to the platform's OK and Cancel strings. Because
 * stringResource reads the current resources, this must be called during composition.
 */
@Composable
fun AppAlertDialog(
    @StringRes title: Int,
    @StringRes text: Int,
    @StringRes confirmBtn: Int = android.R.string.ok,
    @StringRes dismissBtn: Int = android.R.string.cancel,
    onDismissRequest: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {},
) = AppAlertDialog(
    title = stringResource(title),
    text = stringResource(text),
    confirmBtn = stringResource(confirmBtn),
    dismissBtn = stringResource(dismissBtn),
    onDismissRequest = onDismissRequest,
    onDismiss = onDismiss,
    onConfirm = onConfirm
)

/**
 * The buttons run onConfirm and onDismiss, and AlertDialog calls onDismissRequest on a back press
 * or an outside tap. None of these hides the dialog, so the caller must stop composing it.
 */
@Composable
fun AppAlertDialog(
    title: String,
    text: String,
    confirmBtn: String,
    dismissBtn: String,
    onDismissRequest: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {},
) {
    val radius = CommonGeometry.BorderRadius
    val colors = LocalCommonColors.current

    // The extra-large radius token rounds the corners, and the overlay background colour fills the
    // container.
    val shape = RoundedCornerShape(radius.xl)
    val containerColor = colors.background.overlay

    // The title uses the primary text colour with h3Medium. The body uses the secondary colour
    // with b1Regular.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            AppButton(
                confirmBtn,
                style = AppButtonsDefaults.ghost(),
                onClick = onConfirm,
            )
        },
        dismissButton = {
            AppButton(
                dismissBtn,
                style = AppButtonsDefaults.ghost(),
                onClick = onDismiss,
            )
        },
        title = {
            Text(
                title,
                color = LocalCommonColors.current.text.primary,
                style = LocalAppTypography.current.h3Medium
            )
        },
        text = {
            Text(
                text,
                color = LocalCommonColors.current.text.secondary,
                style = LocalAppTypography.current.b1Regular
            )
        },
        shape = shape,
        backgroundColor = containerColor
    )
}
