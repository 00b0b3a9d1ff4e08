/*
 * Closed set of outcomes for the add-answer flow; only AddAnswer carries data, the answer entity,
 * while the other three are stateless singletons.
 */
package com.peltaza.app.profileanswers

import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity

sealed class AddProfileAnswerNavigation {
    class AddAnswer(val entity: ProfileAnswerItemEntity) : AddProfileAnswerNavigation()
    object AnswerAdded : AddProfileAnswerNavigation()
    object LoadPromptsError : AddProfileAnswerNavigation()
    object PromptsCompleted : AddProfileAnswerNavigation()
}
