package com.peltaza.app.mutuals.data

import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.model.pojo.user.User

/** The match screen's copy of a finder card's user, through the card's user form. */
val UserCard.toMutualUser: MutualUser
    get() = User.fromCardUser(this).toMutualUser()
