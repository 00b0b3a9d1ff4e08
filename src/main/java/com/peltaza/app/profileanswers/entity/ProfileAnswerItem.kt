/*
 * Models list rows as either a single header or a question wrapping one answer entity, each tagged
 * with an integer view type.
 */
package com.peltaza.app.profileanswers.entity

sealed class ProfileAnswerItem(val viewType: Int) {

    object Header : ProfileAnswerItem(VIEW_TYPE_HEADER)
    data class Question(val entity: ProfileAnswerItemEntity) :
        ProfileAnswerItem(VIEW_TYPE_QUESTION)

    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_QUESTION = 2
    }
}
