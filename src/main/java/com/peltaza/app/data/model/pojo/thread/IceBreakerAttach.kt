/*
 * Ice breaker attachment with question text and an id defaulting to 0.
 */
package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep

@Keep
class IceBreakerAttach : Attach() {
    var question : String ?= null
    var id : Long = 0
}
