/*
 * Holds one shared Gson from GsonProvider, exposed as a static Java field.
 */
package com.peltaza.app.regflow.data.mapper

import com.peltaza.app.common.parsing.GsonProvider
import com.google.gson.Gson

object RegflowRemoteContentParser {
    @JvmField
    val gson: Gson = GsonProvider.gson
}
