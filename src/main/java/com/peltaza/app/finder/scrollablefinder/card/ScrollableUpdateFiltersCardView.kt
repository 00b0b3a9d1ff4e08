/*
 * Shows a filter-update card by hosting Compose content inside the card view. The card to render
 * is read from flow, and nothing is drawn while flow holds null. Ticking a box replaces the entry
 * with the same id in filterItems and rechecks whether any box is ticked, which enables or
 * disables the button. Pressing the button passes the checked ids of filterItems and of
 * oldFilterItems to listener for the "looking_for" filter. Callers fill both lists themselves.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.button.PrimaryButton
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.ui.compose.CheckBoxCard
import com.peltaza.app.ui.compose.PeltazaTextStyles
import kotlinx.coroutines.flow.MutableStateFlow

class ScrollableUpdateFiltersCardView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ScrollableCardView(context, null, defStyle) {

    val flow = MutableStateFlow<Card.UpdateFiltersCard?>(null)
    /**
     * This working copy of the selections must hold an entry for every id in the card's items,
     * because onToggle writes at the index that indexOfFirst returns, and an index of -1 would
     * throw.
     */
    val filterItems = mutableListOf<Card.UpdateFiltersCard.FilterItem>()
    /**
     * These are the selections as they were before editing; the code here only reads them, to
     * build the previous value sent with the update.
     */
    val oldFilterItems = mutableListOf<Card.UpdateFiltersCard.FilterItem>()
    /**
     * When listener is null, pressing the button has no effect.
     */
    var listener: FinderAdapterEventListener? = null

    override fun cardType(): Int {
        return 16
    }

    override fun createContentView(): View {
        return ComposeView(context).apply {
            // The composition stays alive across window detach and reattach and is disposed only
            // when the view tree's lifecycle owner is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            // Comma-separated ids of the checked items
            fun findCheckedElements(elements: List<Card.UpdateFiltersCard.FilterItem>): String {
                // For items with ids 3, 5 and 8, where 3 and 8 are checked, this yields "3,8".
                return elements
                    .filter { it.isChecked }
                    .map { it.id }
                    .joinToString(",")
            }

            setContent {
                // The content recomposes on each new value emitted by flow.
                val card = flow.collectAsState().value
                if (card != null) {
                    // This state is seeded from filterItems when this branch first composes and
                    // afterwards changes only through onToggle, so edits made to filterItems from
                    // elsewhere are not reflected.
                    val isButtonEnabled = remember { mutableStateOf(filterItems.any { it.isChecked }) }
                    UpdateFiltersView(
                        card = card,
                        isAnythingSelected = isButtonEnabled.value,
                        onToggle = { item ->
                            val itemIndex = filterItems.indexOfFirst { it.id == item.id }
                            filterItems[itemIndex] = item
                            isButtonEnabled.value = filterItems.any { it.isChecked }
                        }, onBottomClick = {
                            val newSelections = findCheckedElements(filterItems)
                            val oldSelections = findCheckedElements(oldFilterItems)
                            listener?.updateSingleFinderFilter(
                                "looking_for",
                                newSelections, oldSelections
                            )
                        })
                }
            }
        }
    }

}

/**
 * Lays out a title, a subtitle, one checkbox row per card item and a button in a vertically
 * centred lazy list; it keeps no state and reports changes only through its callbacks.
 */
@Composable
private fun UpdateFiltersView(
    card: Card.UpdateFiltersCard,
    isAnythingSelected: Boolean,
    onToggle: (Card.UpdateFiltersCard.FilterItem) -> Unit,
    onBottomClick: () -> Unit
) {
    LazyColumn(
        Modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
    ) {
        item {
            Text(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .fillMaxWidth(),
                text = card.title,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.h3Bold
            )
        }

        item {
            Text(
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
                    .fillMaxWidth(),
                text = card.subtitle,
                textAlign = TextAlign.Center,
                style = PeltazaTextStyles.getDescription(false)
            )
        }

        // Each checkbox shows the checked flag from card.items and reports a toggle as a copy of
        // that item with the new flag.
        items(card.items) { item ->
            CheckBoxCard(
                text = item.value,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .fillMaxWidth(),
                isSelected = item.isChecked,
                elevation = 2.dp,
                onCheckedChange = { isChecked ->
                    onToggle(item.copy(isChecked = isChecked))
                }
            )
        }


        item {
            // The button is enabled only while the caller reports at least one filter as checked.
            PrimaryButton(
                text = card.button,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 16.dp)
                    .fillMaxWidth()
                    .height(50.dp)
                    .fillMaxHeight(),
                enabled = isAnythingSelected,
                onClick = onBottomClick
            )
        }
    }
}
