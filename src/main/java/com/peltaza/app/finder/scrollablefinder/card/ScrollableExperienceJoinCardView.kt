package com.peltaza.app.finder.scrollablefinder.card

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.galmetia.design.system.AppTheme
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.finder.FinderAdapterEventListener

import kotlinx.coroutines.flow.MutableStateFlow

class ScrollableExperienceJoinCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ScrollableCardView(context, null, defStyleAttr) {

    /**
     * The composed content collects this flow, so a new value recomposes the card; null is passed
     * through as empty content.
     */
    val flow = MutableStateFlow<Card.ExperienceCardResponse?>(null)
    var listener: FinderAdapterEventListener? = null

    override fun cardType(): Int {
        return 18
    }

    override fun createContentView(): View {
        return ComposeView(context).apply {

            // Composition is disposed when the view tree's lifecycle is destroyed, not on detach,
            // so a reattached card keeps its content.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            setContent {
                AppTheme(false) {

                    val content by flow.collectAsState()

                    // Join and skip do nothing while content or its experience id is null; each
                    // tracks first, with the card id as sender, then acts.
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
                                    listener?.skipExperience(id)
                                }
                        }
                    )
                }
            }
        }
    }
}
