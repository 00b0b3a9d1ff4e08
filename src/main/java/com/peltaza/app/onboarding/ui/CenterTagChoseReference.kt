/*
 * Toggles a tag on the tags step and will not activate one past the validator's max count. It
 * flips the tag in its section's list in place and publishes a new TagsCenterState with the
 * adjusted count. Next is enabled once the count reaches min.
 */
package com.peltaza.app.onboarding.ui

import com.galmetia.design.system.tags.SimpleTag
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.onboarding.ui.center.CenterState


class CenterTagChoseReference(private val receiver: Any) : (CenterState.TagsCenterState.TagSection, SimpleTag) -> Unit {

    override fun invoke(section: CenterState.TagsCenterState.TagSection, tag: SimpleTag) {
        val vm = (receiver as OnboardingViewModel)
        val currentState = vm.centerState.value as? CenterState.TagsCenterState ?: return
        val validator = currentState.tagsValidator
        val max = validator.max
        val min = validator.min
        // With no min the threshold is Int.MIN_VALUE, so any count enables next.
        val showErrorNext = min?.first ?: Int.MIN_VALUE

        // MAX REACHED, DONT CONTINUE
        if (!tag.active && max != null && currentState.selectedTagsCount >= max.first) {
            vm.showInfoText(max.second)
            return
        }
        // indexOf matches by equality; an unmatched tag is only logged and the count stays
        // unchanged.
        val index = section.tags.indexOf(tag)
        if (index != -1) {
            val direction = if (tag.active) -1 else 1
            section.tags[index] = tag.copy(active = !tag.active)
            val newCount = currentState.selectedTagsCount + direction
            val newState = CenterState.TagsCenterState(
                selectedTagsCount = newCount,
                infoText = currentState.infoText,
                tagsSections = currentState.tagsSections,
                tagsValidator = currentState.tagsValidator
            )
            vm.updateCenter(newState)
            // Example: with min.first 2 and a count of 1, activating a tag gives 2, which enables
            // next; a count dropping below min never disables it here.
            if(newState.selectedTagsCount >= showErrorNext){
                vm.enableNextBtn(true)
            }
        } else {
            AnalyticsLogger.logException(IllegalStateException("Cannot find tag $tag and section $section"))
        }
    }
}
