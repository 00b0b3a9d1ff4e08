/*
 * Builds the Compose screen shown after an upgrade purchase: a coloured header with a title and
 * subtitle, a scrolling list of features, and a confirm button at the bottom.
 * CongratulationUpgradeScreen takes all its content from one
 * PurchaseCongratulation.CongratulationUpgrade value and passes pieces of it to the header and to
 * each feature row. Tapping an upgradable row calls upgradeWithFeature with both the
 * congratulation and that row's feature. The button reaches collectListener through its Compose
 * onClick and through a click handler set on the inner view.
 */
package com.peltaza.app.promo.presentation.congratulation.upgrade

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.R
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.promo.data.congratulation.PurchaseCongratulation
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.compose.PeltazaTextStyles
import com.peltaza.app.ui.compose.PulsingContinueButtonCompose
import com.peltaza.app.ui.compose.primary

@Composable
fun CongratulationUpgradeScreen(
    congratulation: PurchaseCongratulation.CongratulationUpgrade,
    upgradeWithFeature: (PurchaseCongratulation.CongratulationUpgrade, PurchaseCongratulation.CongratulationUpgrade.Feature) -> Unit,
    collectListener: () -> Unit,
) {
    Column(
        modifier = Modifier.background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        CongratulationUpgradeScreenHeader(
            headerPainter = painterResource(id = congratulation.headerBackground),
            title = congratulation.title,
            subTitle = congratulation.subTitle
        )

        // weight(1F) gives the list all the height left after the header and button, so the button
        // stays at the bottom while the features scroll.
        LazyColumn(
            modifier = Modifier.weight(1F), contentPadding = PaddingValues(top = 14.dp)
        ) {
            items(congratulation.listItems) {
                // The whole congratulation is passed along with the item so the row's callback
                // gets both the upgrade and the feature it belongs to.
                CongratulationUpgradeScreenFeatureItem(congratulation, it, upgradeWithFeature)
            }
        }

        // The trailing lambda receives a view-based button (cont) and configures it directly; its
        // text resource matches the one passed as text.
        PulsingContinueButtonCompose(
            text = stringResource(
                id = R.string.common_got_it
            ),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
            enabled = true,
            onClick = {
                collectListener()
            }) { cont ->
            cont.apply {
                setCorners(8F, true, true, true, true)
                setTextStringResource(R.string.common_got_it)
                setTextColor(android.graphics.Color.BLACK)
                setTextSize(17F)
                // Either click path reaches collectListener.
                onSingleClick { collectListener() }
                // buttonGradient holds two colour resource ids, first and second, which getColor
                // turns into colour ints using the view's own context.
                setGradient(
                    ContextCompat.getColor(context, congratulation.buttonGradient.first),
                    ContextCompat.getColor(context, congratulation.buttonGradient.second),
                )
            }
        }
    }
}

@Composable
fun CongratulationUpgradeScreenHeader(headerPainter: Painter, title: String, subTitle: String) {
    // Box layers its children, so the text Column is drawn over the 162dp accent band and centred
    // on it. If the text is taller than 162dp, the outer box grows, but the band stays 162dp.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .height(162.dp)
                .fillMaxWidth()
                .background(LocalCommonColors.current.accent.primary),
        )

        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.subtitle1.copy(color = LocalCommonColors.current.text.primary),
            )

            Text(
                text = subTitle,
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.h5.copy(color = LocalCommonColors.current.text.primary),
            )
        }
    }
}


@Composable
private fun CongratulationUpgradeScreenFeatureItem(
    upgrade: PurchaseCongratulation.CongratulationUpgrade,
    feature: PurchaseCongratulation.CongratulationUpgrade.Feature,
    function: (PurchaseCongratulation.CongratulationUpgrade, PurchaseCongratulation.CongratulationUpgrade.Feature) -> Unit
) {
    // Read once and used for both the row's clickable and the trailing IconButton, so a row that
    // cannot upgrade has no tap target at all.
    val canUpgrade = feature.canUpgrade

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp, horizontal = 16.dp)
            .clickable(enabled = canUpgrade) {
                // This check repeats the enabled flag on clickable.
                if (canUpgrade) function(upgrade, feature)
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {

        // The icon uses its highlighted state only when feature.highlight is set. SrcIn tinting
        // replaces the icon's colours with fill.primary but keeps its alpha shape.
        EndlessFeatures.FeatureIcon(
            feature = feature.featureName,
            enabled = feature.highlight,
            modifier = Modifier,
            colorFilter = ColorFilter.tint(
                color = LocalCommonColors.current.fill.primary,
                blendMode = BlendMode.SrcIn
            )
        )

        Column(
            modifier = Modifier
                .weight(1F)
                .padding(start = 6.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            val h5Style = MaterialTheme.typography.h5
            Row(
                verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start
            ) {
                // Null and empty count labels are treated the same. For example, title "Boosts"
                // with countLabel "5" shows "Boosts:" followed by "5" in the primary colour. With
                // no label it shows just "Boosts".
                val hasCountLabel = !feature.countLabel.isNullOrEmpty()
                Text(
                    text = feature.title + if (hasCountLabel) ":" else "",
                    color = LocalCommonColors.current.text.primary,
                    style = h5Style,
                )
                if (hasCountLabel) {
                    // The elvis fallback only satisfies nullability, because hasCountLabel already
                    // guarantees a non-empty value here.
                    Text(
                        text = feature.countLabel ?: "",
                        style = h5Style.copy(color = primary),
                        modifier = Modifier.padding(start = 4.dp)
                    )
                }
            }
            // A null description is shown as an empty string instead of removing the Text.
            Text(
                style = PeltazaTextStyles.getDescription(false).copy(fontSize = 15.sp),
                text = feature.description ?: ""
            )
        }

        if (canUpgrade) {
            // This is a second tap target that calls the same callback as the row. It exists only
            // for upgradable features.
            IconButton(onClick = {
                function(upgrade, feature)
            }) {

            }
        }
    }
}
