package com.peltaza.app.kasha.data.support

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Extras key; the writer and the reader must use this same string.
 */
const val EXTRA_SETTINGS = "settings"

/**
 * What KashaActivity opens with (extra EXTRA_SETTINGS): afterAuth is set when it follows a login
 * or sign-up, type asks the server for one kasha type, initialState picks the first screen.
 */
@Parcelize
data class KashaOpenSettings(
    val afterAuth: Boolean = false,
    val type: String? = null,
    val initialState: InitialState = InitialState.KASHA,
    val trackContext: String? = null,
) : Parcelable
