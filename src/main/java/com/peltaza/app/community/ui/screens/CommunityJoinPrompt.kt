/*
 * Lays out a join prompt as a column, with a full-width primary button wired to CommunityJoinClick
 * and a centered note beneath it saying that chatrooms and chat need membership. The class holds
 * the view model only to hand it to the click handler.
 */
package com.peltaza.app.community.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.community.ui.CommunityViewModel

class CommunityJoinPrompt(private val viewModel: CommunityViewModel) {

    /**
     * This is an extension on AnimatedVisibilityScope, so it can only be called with that
     * receiver, such as inside an AnimatedVisibility content block, though the body never uses the
     * scope.
     */
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Spacing.xl3),
            verticalArrangement = Arrangement.spacedBy(Spacing.m),
            horizontalAlignment = Alignment.Start
        ) {
            // A new CommunityJoinClick is built on each recomposition, but it reads the view
            // model's flows only when tapped, so building it has no side effects.
            AppButton(
                text = "Join community",
                modifier = Modifier.fillMaxWidth(),
                style = AppButtonsDefaults.primary(),
                onClick = CommunityJoinClick(viewModel)
            )
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = "You cannot create a chatroom or chat until you join the community",
                style = LocalAppTypography.current.c1Regular,
                color = LocalCommonColors.current.text.primary,
                textAlign = TextAlign.Center
            )
        }
    }

}
