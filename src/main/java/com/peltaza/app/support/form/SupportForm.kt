/*
 * Carries a support request; Gson serializes message under the JSON key text, not message.
 */
package com.peltaza.app.support.form

import com.google.gson.annotations.SerializedName

class SupportForm(
    @SerializedName("email")
    val email: String,
    @SerializedName("text")
    val message: String
)
