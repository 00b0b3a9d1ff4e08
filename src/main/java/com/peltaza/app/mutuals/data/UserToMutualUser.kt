package com.peltaza.app.mutuals.data

import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.data.model.pojo.user.User

/** The match screen's copy of a liked user; a missing name, avatar or gender becomes empty. */
fun User.toMutualUser(): MutualUser =
    MutualUser(id, name ?: "", avatar ?: Image(), photos, gender ?: "", isOnline)
