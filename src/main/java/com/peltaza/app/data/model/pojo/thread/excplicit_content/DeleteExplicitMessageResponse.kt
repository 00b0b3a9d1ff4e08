/*
 * Holds a server reply with an optional success flag and message read by Gson; validate returns
 * true whatever fields arrive.
 */
package com.peltaza.app.data.model.pojo.thread.excplicit_content

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class DeleteExplicitMessageResponse : BaseModel() {

	@SerializedName("success")
	val success: Boolean? = null

	@SerializedName("message")
	val message: String? = null

	override fun validate(): Boolean = true
}
