/*
 * Maps feature keys to drawable resources and draws a feature icon as a Compose Image. FeatureIcon
 * looks up the icon through getFeatureIcon, falls back to a transparent painter when the key is
 * unknown, and paints a rounded tile behind it whose colour depends on enabled and dark. Both
 * lookup functions return 0 for null or unknown keys, and callers must test for that 0 before
 * using the result as a resource id.
 */
package com.peltaza.app.common.utils

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.peltaza.app.R

object EndlessFeatures {

    /**
     * size is in dp and covers the whole tile including its 10 dp inner padding, so the default 36
     * leaves a 16 dp area for the icon.
     */
    @Composable
    fun FeatureIcon(
        feature: String?,
        enabled: Boolean = true,
        size: Int = 36,
        modifier: Modifier = Modifier,
        dark: Boolean? = true,
        colorFilter: ColorFilter? = null,
    ) {
        val icon = getFeatureIcon(feature)
        Image(
            painter = if (icon != 0) painterResource(icon) else ColorPainter(Color(0x00FFFFFF)),
            contentDescription = null,
            modifier = modifier
                .size(size.dp)
                .background(
                    brush = if (enabled) Brush.linearGradient(
                        colors = listOf(
                            Color(0x08000421),
                            Color(0x08000421)
                        )
                    ) else Brush.linearGradient(
                        listOf(
                            if (dark ?: true) Color(0xFF565656L) else Color(0xFFCACACAL),
                            if (dark ?: true) Color(0xFF565656L) else Color(0xFFCACACAL)
                        )
                    ),
                    RoundedCornerShape(8.dp)
                )
                .padding(10.dp),
            colorFilter = colorFilter
        )
    }

    /**
     * Every listed key maps to the same gray circle, so this only tells known keys apart from
     * unknown ones, which get 0; expired has an icon but no background.
     */
    @DrawableRes
    fun getFeatureBackground(feature: String?) = when (feature) {
        "no_ads" -> R.drawable.bg_circle_gray_feature
        "global_search" -> R.drawable.bg_circle_gray_feature
        "recommended_profile" -> R.drawable.bg_circle_gray_feature
        "rollback" -> R.drawable.bg_circle_gray_feature
        "ext_filters" -> R.drawable.bg_circle_gray_feature
        "major_crush" -> R.drawable.bg_circle_gray_feature
        "incognito_mode" -> R.drawable.bg_circle_gray_feature
        "stream_coins" -> R.drawable.bg_circle_gray_feature
        "diamonds" -> R.drawable.bg_circle_gray_feature
        "nearby_search" -> R.drawable.bg_circle_gray_feature
        "chat_request" -> R.drawable.bg_circle_gray_feature
        "unblur" -> R.drawable.bg_circle_gray_feature
        "unlimited_swipes", "crowd" -> R.drawable.bg_circle_gray_feature
        "unlimited_likes", "visible_like" -> R.drawable.bg_circle_gray_feature
        "boost", "stream_boosts" -> R.drawable.bg_circle_gray_feature
        "compatibility" -> R.drawable.bg_circle_gray_feature
        else -> 0
    }

    /**
     * crowd and visible_like reuse other features' icons, while boost and stream_boosts, grouped
     * together for backgrounds, get separate icons here.
     */
    @DrawableRes
    fun getFeatureIcon(feature: String?) = when (feature) {
        "no_ads" -> R.drawable.ic_feature_no_ads
        "global_search" -> R.drawable.ic_feature_global_search
        "recommended_profile" -> R.drawable.ic_feature_recommended_profiles
        "rollback" -> R.drawable.ic_feature_rollback
        "ext_filters" -> R.drawable.ic_feature_extended_filters
        "major_crush" -> R.drawable.b_bubble_left_fill
        "incognito_mode" -> R.drawable.ic_feature_incognito_mode
        "stream_coins" -> R.drawable.ic_feature_stream_coins
        "diamonds" -> R.drawable.ic_feature_diamond_blue
        "nearby_search" -> R.drawable.ic_feature_nearby_search
        "chat_request" -> R.drawable.ic_feature_chat_request
        "unblur" -> R.drawable.ic_feature_unblur
        "unlimited_swipes", "crowd" -> R.drawable.ic_feature_unlimited_swipes
        "unlimited_likes", "visible_like" -> R.drawable.ic_feature_unlimited_likes
        "boost" -> R.drawable.ic_feature_boost
        "stream_boosts" -> R.drawable.ic_feature_stream_boost
        "expired" -> R.drawable.ic_match_expired
        "compatibility" -> R.drawable.ic_feature_compatibility
        else -> 0
    }
}
