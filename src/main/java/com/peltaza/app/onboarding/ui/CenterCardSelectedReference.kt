/*
 * Toggles a tapped selection card and publishes a new SelectionItemsCollection through
 * updateCenter. When the count would go past max, it deselects the previously selected card, and
 * the next button is enabled once the new count reaches min.
 */
package com.peltaza.app.onboarding.ui

import com.peltaza.app.onboarding.ui.center.CenterState
import com.peltaza.app.onboarding.ui.center.SelectionItem


class CenterCardSelectedReference(private val receiver: Any) : (SelectionItem) -> Unit {
    override fun invoke(item: SelectionItem) {
        val vm = receiver as OnboardingViewModel
        val currentCenter = vm.currentCenterState() as? CenterState.SelectionItemsCollection
            ?: return
        val max = currentCenter.max
        val direction = if (item.isSelected) -1 else +1
        val newSelectedCount = currentCenter.items.count { it.isSelected } + direction
        val selectedUpdated = item.copy(isSelected = !item.isSelected)
        vm.enableNextBtn(newSelectedCount >= currentCenter.min)
        // Example with max 1: A is selected and is the last selected card; tapping B gives a count
        // of 2, so A is deselected, B is selected, and B becomes lastSelectedItem.
        val unselected = if (newSelectedCount > max) {
            currentCenter.lastSelectedItem?.copy(isSelected = false)
        } else null
        val updatedItems = currentCenter.items.map {
            when {
                it.id == item.id -> selectedUpdated
                unselected != null && it.id == unselected.id -> unselected
                else -> it
            }
        }.toMutableList()
        val newCenter = CenterState.SelectionItemsCollection(
            infoText = currentCenter.infoText,
            max = max,
            min = currentCenter.min,
            items = updatedItems,
            type = currentCenter.type,
            lastSelectedItem = selectedUpdated
        )
        vm.updateCenter(newCenter)
    }
}
