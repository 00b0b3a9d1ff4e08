/*
 * Gson-filled tag model whose fields start null and can't be set from outside the class.
 */
package com.peltaza.app.bottomsheet.remote

import com.google.gson.annotations.SerializedName

class DynamicTagResponse {
    @SerializedName("id")
    var id: Long? = null
        private set

    @SerializedName("emoji")
    var emoji: String? = null
        private set

    /**
     * Read from the JSON key "title".
     */
    @SerializedName("title")
    var text: String? = null
        private set
}
