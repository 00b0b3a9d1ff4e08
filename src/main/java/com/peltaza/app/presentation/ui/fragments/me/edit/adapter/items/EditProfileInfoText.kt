package com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items

import com.peltaza.app.profile.data.remote.EditProfileResponse
import kotlinx.parcelize.Parcelize

/**
 * One editable profile field (the server's key: its name, type, allowed values and current value).
 */
@Parcelize
data class EditProfileInfoText(val key: EditProfileResponse.Edit.Key) : EditProfileItem()
