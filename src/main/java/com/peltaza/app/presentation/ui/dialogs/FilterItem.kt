/*
 * Immutable filter option holding its id, title and checked state.
 */
package com.peltaza.app.presentation.ui.dialogs

data class FilterItem(val id: Int, val title: String, val isChecked: Boolean)
