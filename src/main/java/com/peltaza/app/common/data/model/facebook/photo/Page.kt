/*
 * Gson model of a paging block whose cursors hold before and after positions; only the after
 * cursor is readable outside.
 */
package com.peltaza.app.common.data.model.facebook.photo

import com.google.gson.annotations.SerializedName

data class Page(@SerializedName("cursors") val cursor: Cursors? = null) {

    class Cursors {
        @SerializedName("before")
        private val previous: String? = null

        @SerializedName("after")
        val next: String? = null
    }
}
