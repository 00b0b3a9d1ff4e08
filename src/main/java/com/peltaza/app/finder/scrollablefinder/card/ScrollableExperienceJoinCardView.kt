/*
 * Finder card that renders an experience invitation in Compose from the latest value of a state
 * flow and reports join or skip to a listener. The host pushes a Card.ExperienceCardResponse into
 * flow; the ComposeView from createContentView collects it and redraws ExperienceCardContent. Each
 * button tracks an event with the experience id and card id, then calls joinToExperience or
 * skipExperience. Nothing is sent while the experience id is null or the listener is unset.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.viewinterop.AndroidView
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.peltaza.app.R
import com.peltaza.app.badge.widget.BadgesGroupView
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.ui.compose.NetworkImage
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * JvmOverloads adds a (Context, AttributeSet?) constructor, so the view can also be inflated from
 * XML.
 */
class ScrollableExperienceJoinCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ScrollableCardView(context, attrs, defStyleAttr) {

    /**
     * Starts null, and the host replaces the value to show a card; each new value recomposes the
     * content.
     */
    val flow = MutableStateFlow<Card.ExperienceCardResponse?>(null)
    /**
     * Read only at click time, so it may be set after the view is built.
     */
    var listener: FinderAdapterEventListener? = null

    override fun cardType(): Int {
        return 18
    }

    /**
     * Called from the base init before this class's properties are initialized; flow is read only
     * inside the composition, which runs later.
     */
    override fun createContentView(): View {
        return ComposeView(context).apply {

            // The composition is disposed when the view tree's lifecycle owner is destroyed, not
            // when the card is detached, so detaching and reattaching keeps it.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            setContent {
                AppTheme(false) {

                    // Starts from flow's current value and recomposes on every change.
                    val content by flow.collectAsState()

                    // Both lambdas read the content of the current composition. For experience id
                    // 42 the params hold type experience and id 42, and content.id is passed as
                    // the sender argument.
                    ExperienceCardContent(
                        content = content,
                        onJoin = {
                            content?.experience?.id
                                ?.let { id ->
                                    listener?.onTrackAndSender(
                                        "click_finderCard_continue",
                                        mapOf("type" to "experience", "id" to id).toJson(),
                                        content?.id
                                    )
                                    // Join is requested only after tracking, inside the same id
                                    // check.
                                    listener?.joinToExperience(id)
                                }
                        },
                        onSkip = {
                            content?.experience?.id
                                ?.let { id ->
                                    listener?.onTrackAndSender(
                                        "click_finderCard_skip",
                                        mapOf("type" to "experience", "id" to id).toJson(),
                                        content?.id
                                    )
                                    // Same order for skip: track, then skipExperience.
                                    listener?.skipExperience(id)
                                }
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun ExperienceCardContent(
    content: Card.ExperienceCardResponse?,
    onJoin: () -> Unit,
    onSkip: () -> Unit,
) {
    // A null content renders nothing, so neither click callback can fire.
    val response = content ?: return

    // xl3 serves as side padding and corner radius, and m as bottom padding and inner column
    // padding.
    val horizontalPadding = CommonGeometry.Spacing.xl3
    val verticalPadding = CommonGeometry.Spacing.m

    // Without urlO no image is drawn, leaving only the Black20 layer.
    val avatarUrl = response.avatar?.urlO

    // Children stack in order: avatar image, Black20 layer, then the text column pinned
    // bottom-start.
    Box(
        modifier = Modifier.Companion
            .padding(start = horizontalPadding, end = horizontalPadding, bottom = verticalPadding)
            .clip(RoundedCornerShape(horizontalPadding))
            .fillMaxSize(),
        contentAlignment = Alignment.Companion.TopStart,
    ) {
        if (avatarUrl != null) {
            NetworkImage(
                Modifier.Companion.fillMaxSize(),
                avatarUrl,
            )
        }
        Box(modifier = Modifier.Companion
            .background(ColorPalette.Black20)
            .fillMaxSize())
        Column(
            modifier = Modifier.Companion
                .fillMaxWidth()
                .padding(verticalPadding)
                .align(Alignment.Companion.BottomStart),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.s),
            horizontalAlignment = Alignment.Companion.Start
        ) {
            // remember keeps one white style with a Black20 shadow offset 2 down; it is merged
            // into each typography style below.
            val shadowStyle = remember {
                TextStyle(
                    color = ColorPalette.White100,
                    shadow = Shadow(
                        color = ColorPalette.Black20,
                        offset = Offset(0f, 2f),
                        blurRadius = 1f
                    )
                )
            }

            // Name
            Text(
                text = response.nameToShow,
                style = LocalAppTypography.current.h2Medium.merge(shadowStyle)
            )

            // Badges
            AndroidView(
                factory = { BadgesGroupView(it) },
                update = {
                    val badgesRow = response.accentBadgesResponse?.badgesRow
                    it.show(badgesRow)
                }
            )

            // Title
            Text(
                text = response.title,
                style = LocalAppTypography.current.b1Medium.merge(shadowStyle),
            )

            // A null experience title shows as empty text.
            Text(
                text = response.experience.title ?: "",
                style = LocalAppTypography.current.h1Bold.merge(shadowStyle),
            )

            // onJoin does nothing until an experience id is present.
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.experience_request_to_join),
                style = AppButtonsDefaults.overlayPrimary(),
                onClick = onJoin,
            )
            // Large size, unless the size defines its own override for the overlay ghost style
            val ghostSize: ButtonSize = ButtonSize.Large.overrideStyles?.get("overlayGhost") ?: ButtonSize.Large
            // Skip button styled from the default theme's overlayGhost with ghostSize; it triggers
            // onSkip.
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.maybe_later),
                style = AppButtonsDefaults.buttonStyleFromTheme(
                    AppButtonsDefaults.defaultTheme().overlayGhost,
                    ghostSize,
                    null
                ),
                onClick = onSkip,
            )
        }
    }
}
