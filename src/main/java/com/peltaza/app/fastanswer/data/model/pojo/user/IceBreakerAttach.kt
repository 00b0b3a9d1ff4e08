/*
 * Attachment holding a question string and its numeric id.
 */
package com.peltaza.app.fastanswer.data.model.pojo.user

import androidx.annotation.Keep

@Keep
class IceBreakerAttach : Attach() {
    var id: Long = 0
    var question: String? = null
}
