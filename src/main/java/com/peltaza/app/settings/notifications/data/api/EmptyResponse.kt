/*
 * Body for replies that carry no data; validate always succeeds.
 */
package com.peltaza.app.settings.notifications.data.api

import com.peltaza.app.common.data.BaseModel

class EmptyResponse : BaseModel() {
    override fun validate() = true
}
