/*
 * A mapping function that casts its input to a nullable profile and returns its info tags, or null
 * when the profile is null.
 */
package com.peltaza.app.profile.data.ui

import androidx.arch.core.util.Function
import com.peltaza.app.profile.data.local.FullProfileEntity

class InfoTagsMapper<I, O> : Function<I, O> {
    override fun apply(o: I): O {
        val i = o as FullProfileEntity?
        return i?.infoTags as O
    }
}
