/*
 * Renders the tag sections of a TagsCenterState inside FullContentScreen as a scrolling list, with
 * one lazy item per section showing its title, a gap and its tags. The list's scroll state also
 * decides whether FullContentScreen shows its additional content, which stays visible only while
 * the first section is at the top. Each tag click is passed up together with its section, so one
 * callback serves every section.
 */
package com.peltaza.app.onboarding.ui.center

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.peltaza.app.onboarding.utils.UserPatternFormatter
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.tags.SimpleTag
import com.galmetia.design.system.tags.TagContainer

@Composable
fun TagsCenterContent(
    centerState: CenterState.TagsCenterState,
    formatProvider: UserPatternFormatter,
    onTagClick: (CenterState.TagsCenterState.TagSection, SimpleTag) -> Unit
) {
    // Remembered so the scroll position survives recomposition and can be read below.
    val listState = rememberLazyListState()
    // Reading firstVisibleItemIndex here recomposes on scroll: index 0 gives true, while index 1
    // or higher hides the additional content.
    val isAtTop = listState.firstVisibleItemIndex < 1
    
    FullContentScreen(
        infoText = centerState.infoText,
        formatProvider = formatProvider,
        shouldShowAdditional = isAtTop
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl12),
        ) {
            items(
                centerState.tagsSections,
                key = { it.key }
            ) { section ->
                Column {
                    Text(
                        text = section.title,
                        color = LocalCommonColors.current.text.primary,
                        style = LocalAppTypography.current.b1Medium
                    )
                    
                    Spacer(modifier = Modifier.height(CommonGeometry.Spacing.xl))
                    
                    TagContainer(
                        tags = section.tags,
                        theme = LocalGlobalTheme.current.tagTheme.default,
                        onClick = { tag ->
                            onTagClick(section, tag)
                        }
                    )
                }
            }
        }
    }
}
