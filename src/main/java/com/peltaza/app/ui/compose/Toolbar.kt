/*
 * Provides a back-arrow icon and a TopAppBar wrapper whose title row holds the title text followed
 * by an optional caller-supplied slot pushed to the right edge. The navigation button calls
 * onBack, and supportDark selects either the theme background or fixed white.
 */
package com.peltaza.app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.peltaza.app.R

@Composable
fun BackIcon() {
    // Draws a drawable resource with the spoken label "back".
    Icon(
        painterResource(id = R.drawable.ic_arrow_back_black_24dp),
        contentDescription = "back",
    )
}

@Composable
fun SimpleToolbar(
    title: String,
    elevation: Dp = 8.dp,
    supportDark: Boolean = true,
    additionalIcon: (@Composable RowScope.() -> Unit)? = null,
    onBack: () -> Unit
) {
    // When supportDark is true, the bar follows the MaterialTheme background in light and dark
    // themes. When it is false, the bar is pinned to white from Colors.kt whatever the theme.
    val backgroundColor = if (supportDark) {
        MaterialTheme.colors.background

    } else {
        white
    }

    TopAppBar(
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title
                )

                // weight(1F) lets this inner row take all the width left after the title, and
                // Arrangement.End pushes the extra icons against the right edge.
                Row(
                    modifier = Modifier.weight(1F),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Passing this inner RowScope lets the slot content use row modifiers such as
                    // weight. When additionalIcon is null, the row stays empty but still fills the
                    // space.
                    additionalIcon?.invoke(this)
                }
            }
        },
        navigationIcon = {
            IconButton(
                content = {
                    Icon(Icons.Filled.ArrowBack, "")
                },
                onClick = onBack
            )
        },
        backgroundColor = backgroundColor,
        elevation = elevation
    )
}
