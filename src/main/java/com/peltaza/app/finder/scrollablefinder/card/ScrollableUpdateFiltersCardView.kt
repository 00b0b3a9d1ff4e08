package com.peltaza.app.finder.scrollablefinder.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.finder.FinderAdapterEventListener
import kotlinx.coroutines.flow.MutableStateFlow

class ScrollableUpdateFiltersCardView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ScrollableCardView(context, null, defStyle) {

    val flow = MutableStateFlow<Card.UpdateFiltersCard?>(null)
    val filterItems = mutableListOf<Card.UpdateFiltersCard.FilterItem>()
    val oldFilterItems = mutableListOf<Card.UpdateFiltersCard.FilterItem>()
    var listener: FinderAdapterEventListener? = null

    override fun cardType(): Int {
        return 16
    }

    override fun createContentView(): View {
        return ComposeView(context).run {
            // Keeps the composition across detach and reattach; it is disposed only when the view
            // tree's lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            // Comma-separated ids of the checked items
            fun findCheckedElements(elements: List<Card.UpdateFiltersCard.FilterItem>): String {
                // For checked ids 3 and 7 this yields "3,7"; the order follows the list.
                return elements
                    .filter { it.isChecked }
                    .map { it.id }
                    .joinToString(",")
            }

            setContent {
                // Nothing is shown while the flow holds null.
                val card = flow.collectAsState().value
                if (card != null) {
                    // Seeded once from filterItems when the card first appears; after that only
                    // onToggle updates it.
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
