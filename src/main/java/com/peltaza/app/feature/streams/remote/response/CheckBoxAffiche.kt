/*
 * Checkbox attached to an affiche entry: an optional title, and a selected flag that keeps its
 * false initial value when the key is absent.
 */
package com.peltaza.app.feature.streams.remote.response

import com.google.gson.annotations.SerializedName

class CheckBoxAffiche {
    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("selected")
    var selected: Boolean = false
        private set

}
