package com.peltaza.app.profile.data.local

import com.peltaza.app.common.data.model.SimpleUser

/** The shown profile as the short user the like, chat, gift and call screens take. */
fun FullProfileEntity.toSimpleUser(): SimpleUser = SimpleUser(id, name, avatarUrl, gender, online)
