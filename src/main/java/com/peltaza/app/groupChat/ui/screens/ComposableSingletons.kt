/*
 * Holds fixed composable lambdas, each stored once as a val on a nested object, so every read of a
 * field returns the same lambda instance. Three of them draw an icon from a drawable resource, and
 * the fourth composes nothing. Each icon reads its tint from LocalCommonColors.current when it is
 * composed, so it takes the colors of whatever provider encloses the place where it is invoked.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.R

internal object ComposableSingletons {
    internal object GroupChatToolBarContentKt {
        @JvmField
        val lambda_2: @Composable () -> Unit = {
            Icon(
                painter = painterResource(
                    R.drawable.b_ellipsis,
                ),
                contentDescription = "",
                tint = LocalCommonColors.current.fill.primary,
            )
        }

        @JvmField
        val lambda_1: @Composable () -> Unit = {
            Icon(
                painter = painterResource(
                    R.drawable.regular_arrow_backward,
                ),
                contentDescription = "",
                tint = LocalCommonColors.current.fill.primary,
            )
        }
    }

    internal object GroupChatDetailsScreenKt {
        /**
         * An empty composable that emits no UI when invoked.
         */
        @JvmField
        val lambda_1: @Composable () -> Unit = {}
    }

    internal object GroupChatBottomBarContentKt {
        /**
         * The AnimatedVisibilityScope receiver means this lambda can only be invoked inside an
         * AnimatedVisibility content block. Unlike the other icons, it sets an explicit size,
         * CommonGeometry.Size.xl9.
         */
        @JvmField
        val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
            Icon(
                painter = painterResource(
                    R.drawable.regular_plus_circle_fill,
                ),
                contentDescription = "",
                modifier = Modifier.size(
                    CommonGeometry.Size.xl9,
                ),
                tint = LocalCommonColors.current.fill.primary,
            )
        }
    }
}
