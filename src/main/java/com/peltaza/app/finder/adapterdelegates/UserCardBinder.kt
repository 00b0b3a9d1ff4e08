/*
 * Contract for parts of a card view filled from one UserCard.
 */
package com.peltaza.app.finder.adapterdelegates

import com.peltaza.app.data.model.pojo.finder.UserCard

interface UserCardBinder {
    fun bind(user: UserCard): Boolean
}
