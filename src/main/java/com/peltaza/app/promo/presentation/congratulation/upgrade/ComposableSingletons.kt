/*
 * Defines a shared composable that draws the add-plus drawable as a decorative icon with no
 * content description, tinted by the system theme.
 */
package com.peltaza.app.promo.presentation.congratulation.upgrade

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.peltaza.app.R

val `addPlusIcon`: @Composable() () -> Unit =
    @Composable {
        Icon(
            painter =
                painterResource(
                    id = R.drawable.ic_add_plus,
                ),
            tint =
                Color(
                    if (!isSystemInDarkTheme()) {
                        // Color(Long) reads this as a packed ARGB value; it is used in light
                        // theme, and the value below in dark theme.
                        4285032552L
                    } else {
                        4293322470L
                    },
                ),
            contentDescription = null,
        )
    }
