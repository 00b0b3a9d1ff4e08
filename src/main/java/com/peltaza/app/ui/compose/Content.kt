/*
 * Wraps a screen's content in AppTheme and a Scaffold whose top bar is a SimpleToolbar showing the
 * title, the back callback and an optional extra icon slot.
 */
package com.peltaza.app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.galmetia.design.system.AppTheme

@Composable
fun SimpleContent(
    title: String,
    backgroundColor: Color? = null,
    onBackPressed: () -> Unit,
    additionalIcon: (@Composable RowScope.() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    AppTheme {
        // A null backgroundColor falls back to MaterialTheme.colors.background, which is read
        // inside the AppTheme block.
        Scaffold(
            topBar = {
                SimpleToolbar(
                    title = title,
                    onBack = onBackPressed,
                    additionalIcon = additionalIcon,
                )
            },
            backgroundColor = backgroundColor ?: MaterialTheme.colors.background
        ) { padding ->
            content()
        }
    }
}
