/*
 * Header list item that carries the profile name, which may be null.
 */
package com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items

import kotlinx.parcelize.Parcelize

@Parcelize
data class EditProfileInfoHeader(val name: String?) : EditProfileItem()
