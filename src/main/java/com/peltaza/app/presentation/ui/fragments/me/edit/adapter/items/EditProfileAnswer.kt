/*
 * Edit-profile list item that wraps one profile answer entity and can be written to a Parcel.
 */
package com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items

import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class EditProfileAnswer(val profileAnswer: ProfileAnswerItemEntity) : EditProfileItem()
