/*
 * Back-press handler that receives the callback which invoked it.
 */
package com.peltaza.app.common.utils

import androidx.activity.OnBackPressedCallback

typealias OnBackPressedAction = (onBackPressedCallback: OnBackPressedCallback) -> Unit
