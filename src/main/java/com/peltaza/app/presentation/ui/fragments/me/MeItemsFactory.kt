/*
 * Holds a Context and PreferencesHelper as public properties, with no behavior.
 */
package com.peltaza.app.presentation.ui.fragments.me

import android.content.Context
import com.peltaza.app.data.local.PreferencesHelper

class MeItemsFactory(val context: Context, val preferencesHelper: PreferencesHelper)
