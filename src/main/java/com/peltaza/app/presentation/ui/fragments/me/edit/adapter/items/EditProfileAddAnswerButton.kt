/*
 * Stateless singleton list item that stands for the add-answer button.
 */
package com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items

import kotlinx.parcelize.Parcelize

@Parcelize
object EditProfileAddAnswerButton : EditProfileItem()
