/*
 * Marks the explicit-filter reply as valid in every case, whatever it holds.
 */
package com.peltaza.app.data.model.pojo.settings.excplicit_content

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel

@Keep
class SetExplicitFilterResponse : BaseModel() {

    override fun validate() = true
}
