/*
 * Holds one selectable filter option; every field is nullable.
 */
package com.peltaza.app.common.data.model.stories

import androidx.annotation.Keep

@Keep
data class Filter(

    var id: Int? = null,
    var name: String ? = null,
    var selected : Boolean? = false

)
