package com.peltaza.app.presentation.ui.fragments.uxsurveys

import com.peltaza.app.common.utils.toJson

/**
 * This value as a one-field JSON object under key, e.g. {"answer":"..."}; a null value gives {}.
 */
fun String?.toJsonPair(key: String): String = mapOf(key to this).toJson()
