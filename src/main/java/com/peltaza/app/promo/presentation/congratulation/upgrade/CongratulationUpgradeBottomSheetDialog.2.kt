package com.peltaza.app.promo.presentation.congratulation.upgrade

import android.graphics.Color
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.common.data.payment.offer.PromoOfferBundle
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.compose.PeltazaTextStyles
import com.peltaza.app.ui.compose.PulsingContinueButtonCompose

/**
 * Column of icon, title, description and buy button, plus a charging caption when the bundle has
 * one. Buying is left to onBuyBundle, which gets the same bundle passed in.
 */
@Composable
fun CongratulationUpgradeBottomSheetScreen(
    featureKey: String,
    featureName: String,
    countLabelAfterUpgrade: String,
    bundle: PromoOfferBundle,
    onBuyBundle: (PromoOfferBundle) -> Unit,
) = Column(
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.Top
) {
    // One side inset for the title, description, button and caption keeps their edges lined up.
    val buyButtonSizePaddingDp = 16.dp
    // A non-empty count is put before the name, e.g. "5" and "Likes" give "5 Likes". An empty
    // count gives just the name.
    val title = if (countLabelAfterUpgrade.isNotEmpty()) {
        "$countLabelAfterUpgrade $featureName"
    } else {
        featureName
    }

    // SrcIn draws fill.primary only over the icon's own pixels, so its shape stays and its colour
    // follows the theme.
    EndlessFeatures.FeatureIcon(
        featureKey, modifier = Modifier
            .padding(top = 45.dp)
            .size(42.dp),
        colorFilter = ColorFilter.tint(
            LocalCommonColors.current.fill.primary,
            blendMode = BlendMode.SrcIn
        )
    )

    Text(
        text = stringResource(
            com.peltaza.app.R.string.congrat_upgrade_title, title
        ),
        color = LocalCommonColors.current.text.primary,
        style = MaterialTheme.typography.h2.copy(
            textAlign = TextAlign.Center
        ),
        modifier = Modifier.padding(
            start = buyButtonSizePaddingDp,
            top = 12.dp,
            end = buyButtonSizePaddingDp
        )
    )

    Text(
        text = stringResource(
            com.peltaza.app.R.string.congrat_upgrade_description, featureName
        ),
        color = LocalCommonColors.current.text.primary,
        style = PeltazaTextStyles.getDescription(false).copy(
            textAlign = TextAlign.Center
        ),
        modifier = Modifier.padding(
            start = buyButtonSizePaddingDp,
            top = 8.dp,
            end = buyButtonSizePaddingDp
        )
    )

    // Both gradient ends use colorAccent, which gives a flat fill.
    PulsingContinueButtonCompose(
        text = stringResource(com.peltaza.app.R.string.common_got_it),
        modifier = Modifier.padding(
            horizontal = buyButtonSizePaddingDp,
            vertical = 24.dp
        ),
        onClick = { onBuyBundle(bundle) },
        onUpdate = { button ->
            button.setAnimateOnStart(true)
            button.setCorners(8.0f, true, true, true, true)
            button.setGradient(
                ContextCompat.getColor(
                    button.context,
                    com.peltaza.app.R.color.colorAccent
                ),
                ContextCompat.getColor(
                    button.context,
                    com.peltaza.app.R.color.colorAccent
                )
            )
            button.setTextStringResource(com.peltaza.app.R.string.continue_)
            button.setTextColor(Color.BLACK)
            button.setTextSize(17f)
            button.onSingleClick {
                onBuyBundle(bundle)
            }
        }
    )
    // The caption row is left out when content is null, or when its caption is null or empty.
    if (!bundle.content?.chargingCaption.isNullOrEmpty()) {
        Text(
            text = bundle.content!!.chargingCaption!!,
            style = PeltazaTextStyles.getDescription(false).copy(
                textAlign = TextAlign.Center,
                fontSize = 12.sp
            ),
            modifier = Modifier.padding(
                start = buyButtonSizePaddingDp,
                end = buyButtonSizePaddingDp,
                bottom = 24.dp
            )
        )
    }
}
