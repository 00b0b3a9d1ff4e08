/*
 * Callbacks from the edit-profile adapter: a tapped key row, the add-answer button and an answer's
 * delete button.
 */
package com.peltaza.app.presentation.ui.fragments.me.edit.adapter

import com.peltaza.app.profile.data.remote.EditProfileResponse
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity

interface EditProfileInfoAdapterListener {
    fun openBlock(data: EditProfileResponse.Edit.Key)
    fun onAddAnswer()
    fun onAnswerDelete(profileAnswer: ProfileAnswerItemEntity)
}
