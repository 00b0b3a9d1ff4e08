/*
 * Supplies text styles for Compose screens, each built from the current typography when it is
 * read, so each one must be read from a composable.
 */
package com.peltaza.app.ui.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.galmetia.design.system.LocalAppTypography

/**
 * Text styles shared by the Compose screens.
 */
object PeltazaTextStyles {
    /**
     * Starts from body1, sets 14 sp, then makes it bold.
     */
    val b5: TextStyle
        @Composable
        get() {
            val style = MaterialTheme.typography.body1.copy(fontSize = 14.sp)
            return style.copy(fontWeight = FontWeight.Bold)
        }

    @Composable
    fun getDescription(centered: Boolean = false): TextStyle {
        val style = LocalAppTypography.current.b2Regular
        // Uses secondaryTitleDark when the system is in dark theme and secondaryTitle otherwise.
        val c = if (isSystemInDarkTheme()) {
            secondaryTitleDark
        } else {
            secondaryTitle
        }
        // When centered is false, the base style's own alignment is kept.
        return style.copy(
            color = c,
            textAlign = if (centered) TextAlign.Center else style.textAlign,
        )
    }

    val title: TextStyle
        @Composable
        get() {
            return LocalAppTypography.current.h2Regular
        }
}
