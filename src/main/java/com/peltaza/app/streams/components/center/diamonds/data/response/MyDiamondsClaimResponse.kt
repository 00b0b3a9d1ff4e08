/*
 * Models a diamonds claim reply that carries no fields and always passes validation.
 */
package com.peltaza.app.streams.components.center.diamonds.data.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel

@Keep
class MyDiamondsClaimResponse : BaseModel() {
    override fun validate(): Boolean = true
}
